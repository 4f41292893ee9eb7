package c.g.b.i;

/**
 * Stand-in for the Wi-Fi connector library's listener: called once the network is joined.
 */
public interface c_2 {

    void a();
}
