/*
 * Fills b lazily from field a on the first call to a, using double-checked locking. The volatile b
 * and c_4 make the result visible to other threads.
 */
package c.e.c;

public class z
{
    public h_2 a;
    public volatile m0 b;
    public volatile h_2 c_4;
    
    public m0 a(final m0 defaultInstance) {
        if (this.b == null) {
            synchronized (this) {
                // A thread that waited on the lock finds b already set here and does not compute
                // it again.
                if (this.b == null) {
                    try {
                        if (this.a != null) {
                            this.b = (m0)defaultInstance.f().a(this.a, null);
                            this.c_4 = this.a;
                        }
                        else {
                            this.b = defaultInstance;
                            this.c_4 = h_2.c_4;
                        }
                    }
                    catch (x ex) {
                        this.b = defaultInstance;
                        this.c_4 = h_2.c_4;
                    }
                }
            }
        }
        return this.b;
    }
    
    static {
        n.a();
    }
}
