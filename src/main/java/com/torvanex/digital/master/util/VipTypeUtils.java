/*
 * Converts between VIP plan names and their string codes; a code is the name's position in NAMES.
 */
package com.torvanex.digital.master.util;

import com.torvanex.digital.master.loginAndVip.model.VipGoodsModel;

import java.util.Arrays;
import java.util.List;

public class VipTypeUtils {

    // The index is the plan's code: "0" lifelong, "1" yearly, "2" monthly
    private static final List<String> NAMES =
            Arrays.asList(VipGoodsModel.FOREVER_VIP, VipGoodsModel.YEAR_VIP, VipGoodsModel.MONTH_VIP);

    public static String getVipCode(String vipName) {
        int index = NAMES.indexOf(vipName);
        // Unknown or null names give "", and YEAR_VIP gives "1".
        return index < 0 ? "" : String.valueOf(index);
    }

    public static String getVipName(String vipCode) {
        for (int i = 0; i < NAMES.size(); i++) {
            // The match is an exact string match, so "1" gives YEAR_VIP, while "01" or null gives
            // "".
            if (String.valueOf(i).equals(vipCode)) {
                return NAMES.get(i);
            }
        }
        return "";
    }
}
