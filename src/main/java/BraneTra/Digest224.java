/*
 * Sets bitLength to 224 and, on every reset, overwrites the eight state words left by the parent's
 * reset with its own starting values. clone copies the current state into a fresh instance through
 * copyTo.
 */
package BraneTra;

public class Digest224 extends Digest256
{
    public Digest224() {
        this.bitLength = 224;
        this.reset();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        final Digest224 digest224 = new Digest224();
        this.copyTo(digest224);
        return digest224;
    }
    
    @Override
    public void reset() {
        super.reset();
        this.state[0] = -1056596264;
        this.state[1] = 914150663;
        this.state[2] = 812702999;
        this.state[3] = -150054599;
        this.state[4] = -4191439;
        this.state[5] = 1750603025;
        this.state[6] = 1694076839;
        this.state[7] = -1090891868;
    }
}
