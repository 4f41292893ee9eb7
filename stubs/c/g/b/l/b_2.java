package c.g.b.l;

/**
 * Stand-in for the Wi-Fi connector library's listener: told whether Wi-Fi is on.
 */
public interface b_2 {

    void a(boolean success);
}
