/*
 * Declares, without implementing, three kinds of method. No-argument methods each return one int,
 * long, float, double, boolean, String or h_2. Other methods take a List of one element type.
 * Generic methods take an a1 or an f0.a_2 together with an n.
 */
package c.e.c;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface z0
{
    void A(final List <Long> list);
    
    void B(final List <Boolean> list);
    
    void C(final List <Long> list);
    
    String D();
    
    long E();
    
    String F();
    
    int G();
    
    void H(final List <Long> list);
    
    void I(final List <Integer> list);
    
    boolean J();
    
     <T> void K(final List <T> list, final a1 <T> type, final n extensions);
    
    void L(final List <Integer> list);
    
    int M();
    
    void N(final List <String> list);
    
    long O();
    
     <T> T P(final a1 <T> type, final n extensions);
    
     <K, V> void a(final Map <K, V> map, final f0.a_2 <K, V> entry, final n extensions);
    
    void b(final List <Long> list);
    
    void c(final List <String> list);
    
    /**
     * Deprecated, with the same parameters and return type as P.
     */
    @Deprecated
     <T> T d(final a1 <T> type, final n extensions);
    
    h_2 e();
    
    void f(final List <Integer> list);
    
    int g();
    
    void h(final List <Float> list);
    
    int i();
    
    int j();
    
    int k();
    
    long l();
    
    void m(final List <Integer> list);
    
    long n();
    
    double o();
    
    void p(final List <Integer> list);
    
    /**
     * q is the only method here that declares IOException.
     */
    boolean q() throws IOException;
    
    int r();
    
    void s(final List <Long> list);
    
    /**
     * Deprecated, with the same parameters as K.
     */
    @Deprecated
     <T> void t(final List <T> list, final a1 <T> type, final n extensions);
    
    float u();
    
    long v();
    
    int w();
    
    void x(final List <h_2> list);
    
    void y(final List <Integer> list);
    
    void z(final List <Double> list);
}
