package com.lanratra.ibraceletplus.pubufitpro.bean;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders the scanned bands of FragmentSetting's list by signal, strongest ("tvRssi" nearest 0) first.
 */
public class ComparatorDevice implements Comparator<HashMap<String, Object>> {

    @Override
    public int compare(HashMap<String, Object> o1, HashMap<String, Object> o2) {
        return Integer.compare((Integer) o2.get("tvRssi"), (Integer) o1.get("tvRssi"));
    }
}
