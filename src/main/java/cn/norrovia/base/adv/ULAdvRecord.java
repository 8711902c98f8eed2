/*
 * Singleton that joins record parts with pipes, so ("initAdv", "b1001") gives initAdv|b1001, and
 * writes records to logcat under its class name.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.ULLog;

public class ULAdvRecord {
    private static final String TAG = ULAdvRecord.class.getSimpleName();
    private static final ULAdvRecord instance = new ULAdvRecord();

    public static ULAdvRecord getInstance() {
        return instance;
    }

    public String getRecordFormat(String... parts) {
        return String.join("|", parts);
    }

    public void upDateAdvRecord(String record) {
        ULLog.i(TAG, record);
    }
}
