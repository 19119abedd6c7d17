// Stand-in for XXPermissions' Permission (com.hjq.permissions): the storage group.
package g.c.a;

import android.Manifest;

public final class f_2 {
    public static final class a {
        public static final String[] a = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
