// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions).
package g.c.a;

import java.util.List;

public interface e_2 {
    void a(List<String> granted, boolean all);

    default void b(List<String> denied, boolean never) {
    }
}
