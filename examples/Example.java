/*
 * Runs one round trip through plain JDBC against a server on localhost. It creates a fruit table,
 * inserts three rows with a prepared statement, reads them back in id order, prints each one and
 * drops the table. The statement s is reused for the create, the query and the drop, while the
 * inserts go through their own prepared statement.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/** Connects to a running server (the stand-in by default), creates a table, inserts rows and prints them. */
public class Example {
    public static void main(String[] args) throws Exception {
        // The first argument, when given, replaces the default port and goes into the URL text as
        // given.
        String port = args.length > 0 ? args[0] : "2638";
        String url = "jdbc:sybaseiq:Server=localhost;Port=" + port + ";Database=demo;User=dba;Password=sql";
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            s.execute("create table fruit (id int primary key, name varchar(20), price numeric(6,2))");
            try (PreparedStatement insert = c.prepareStatement("insert into fruit values (?, ?, ?)")) {
                String[] names = {"apple", "pear", "plum"};
                for (int i = 0; i < names.length; i++) {
                    insert.setInt(1, i + 1);
                    insert.setString(2, names[i]);
                    // Prices step by one from 1.25, so apple gets 1.25, pear 2.25 and plum 3.25.
                    insert.setBigDecimal(3, new java.math.BigDecimal("1.25").add(java.math.BigDecimal.valueOf(i)));
                    insert.executeUpdate();
                }
            }
            try (ResultSet rs = s.executeQuery("select id, name, price from fruit order by id")) {
                while (rs.next()) {
                    System.out.println(rs.getInt(1) + " " + rs.getString(2) + " " + rs.getBigDecimal(3));
                }
            }
            // Reached only when every step above succeeded; an exception skips the drop and leaves
            // the table in place.
            s.execute("drop table fruit");
        }
    }
}
