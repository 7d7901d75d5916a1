/*
 * Turns a numeric member role into its localized title: codes 0, 5, 8 and 9 map to string
 * resources.
 */
package com.zalranor.detective.utils;

import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;

public class MemberRoleUtils {
    public static String getRoleName(int role) {
        String roleName;
        switch (role) {
            case 0:
                roleName = StringHelper.getResourceString(R.string.common_member);
                break;
            case 5:
                roleName = StringHelper.getResourceString(R.string.elite);
                break;
            case 8:
                roleName = StringHelper.getResourceString(R.string.vice_chairman);
                break;
            case 9:
                roleName = StringHelper.getResourceString(R.string.president);
                break;
            default:
                // Any other code yields a single space, not an empty string.
                roleName = " ";
                break;
        }
        return roleName;
    }
}
