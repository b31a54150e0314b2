package com.example.bangnifuwu.wheel;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
    /**
     * 获取有效数据的个数
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * 获取指定索引的数据项
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);
    
    /**
     * 需要匹配字符串的长度，方便显示
     * @return the maximum length of item text, Integer.MAX_VALUE to 
     * disable length checking
     */
    public int getMaximumLength();
}
