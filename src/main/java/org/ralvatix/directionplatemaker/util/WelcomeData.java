/*
 * Builds the fixed list of welcome entries. Each entry pairs a mipmap image resource and a ".dat"
 * file name with two display strings. Nothing is cached or shared, so every caller gets its own
 * list.
 */
package org.ralvatix.directionplatemaker.util;

import java.util.ArrayList;
import java.util.List;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.model.PlateItem;

public class WelcomeData {

    /**
     * A new list is built on each call: twenty items in fixed order, 01 to 20. imageRes holds the
     * mipmap resource id and fileName the matching ".dat" name with the same number. author and
     * place hold display text. A new item should follow the same pattern, with the resource and
     * title numbers kept equal.
     */
    public static List<PlateItem> getWelcomeItems()
    {
        // A plain ArrayList, so a caller may reorder or change it without affecting later calls.
        List<PlateItem> welcomeItems = new ArrayList<>();

        // Each entry is its own PlateItem object; no item is shared between lists or positions.
        PlateItem item1 = new PlateItem();
        item1.setImageRes(R.mipmap.bg_welcome_01);
        // The file name is only stored here and is not checked against any asset, so a wrong name
        // shows up only where the file is read.
        item1.setFileName("bg_welcome_01.dat");
        item1.setAuthor("青山行者");
        item1.setPlace("吉林集安 梅集线 黄柏站-阳岔站区间");
        // The order of add calls sets the list order; this entry ends up at index 0.
        welcomeItems.add(item1);

        PlateItem item2 = new PlateItem();
        item2.setImageRes(R.mipmap.bg_welcome_02);
        item2.setFileName("bg_welcome_02.dat");
        item2.setAuthor("lakeview2048");
        item2.setPlace("内蒙古克什克腾 集通线 嘎拉德斯汰站附近");
        welcomeItems.add(item2);

        PlateItem item3 = new PlateItem();
        item3.setImageRes(R.mipmap.bg_welcome_03);
        item3.setFileName("bg_welcome_03.dat");
        item3.setAuthor("晨光旅人");
        item3.setPlace("云南牟定 成昆线 六渡河展线");
        welcomeItems.add(item3);

        PlateItem item4 = new PlateItem();
        item4.setImageRes(R.mipmap.bg_welcome_04);
        item4.setFileName("bg_welcome_04.dat");
        item4.setAuthor("晨光旅人");
        item4.setPlace("贵州遵义 川黔线 娄山关站");
        welcomeItems.add(item4);

        PlateItem item5 = new PlateItem();
        item5.setImageRes(R.mipmap.bg_welcome_05);
        item5.setFileName("bg_welcome_05.dat");
        item5.setAuthor("晨光旅人");
        item5.setPlace("云南盐津 内昆线 盐津站-豆沙关站区间");
        welcomeItems.add(item5);

        PlateItem item6 = new PlateItem();
        item6.setImageRes(R.mipmap.bg_welcome_06);
        item6.setFileName("bg_welcome_06.dat");
        item6.setAuthor("晨光旅人");
        item6.setPlace("云南蒙自 米轨滇越线 碧色寨站");
        welcomeItems.add(item6);

        // Entries follow the same four setters in the same order, and any field left unset keeps
        // whatever default PlateItem gives it.
        PlateItem item7 = new PlateItem();
        item7.setImageRes(R.mipmap.bg_welcome_07);
        item7.setFileName("bg_welcome_07.dat");
        item7.setAuthor("青山行者");
        item7.setPlace("内蒙古牙克石 博林线 中国铁路第一坡");
        welcomeItems.add(item7);

        PlateItem item8 = new PlateItem();
        item8.setImageRes(R.mipmap.bg_welcome_08);
        item8.setFileName("bg_welcome_08.dat");
        item8.setAuthor("青山行者");
        item8.setPlace("吉林集安 梅集线 禹山道口");
        welcomeItems.add(item8);

        PlateItem item9 = new PlateItem();
        item9.setImageRes(R.mipmap.bg_welcome_09);
        item9.setFileName("bg_welcome_09.dat");
        item9.setAuthor("青山行者");
        item9.setPlace("吉林集安 梅集线 集安鸭绿江大桥国门");
        welcomeItems.add(item9);

        PlateItem item10 = new PlateItem();
        item10.setImageRes(R.mipmap.bg_welcome_10);
        item10.setFileName("bg_welcome_10.dat");
        item10.setAuthor("晨光旅人");
        item10.setPlace("四川乐山 成昆线 关村坝站");
        welcomeItems.add(item10);

        PlateItem item11 = new PlateItem();
        item11.setImageRes(R.mipmap.bg_welcome_11);
        item11.setFileName("bg_welcome_11.dat");
        item11.setAuthor("远方列车迷");
        item11.setPlace("内蒙古额尔古纳 朝莫线 莫尔道嘎站附近");
        welcomeItems.add(item11);

        PlateItem item12 = new PlateItem();
        item12.setImageRes(R.mipmap.bg_welcome_12);
        item12.setFileName("bg_welcome_12.dat");
        item12.setAuthor("远方列车迷");
        item12.setPlace("内蒙古阿尔山 白阿线 阿尔山站附近");
        welcomeItems.add(item12);

        PlateItem item13 = new PlateItem();
        item13.setImageRes(R.mipmap.bg_welcome_13);
        item13.setFileName("bg_welcome_13.dat");
        item13.setAuthor("远方列车迷");
        item13.setPlace("新疆和静 南疆线 德文托盖展线");
        welcomeItems.add(item13);

        // The number in the resource name, the file name and the variable name all agree, which
        // keeps each image paired with its data file.
        PlateItem item14 = new PlateItem();
        item14.setImageRes(R.mipmap.bg_welcome_14);
        item14.setFileName("bg_welcome_14.dat");
        item14.setAuthor("远方列车迷");
        item14.setPlace("新疆和静 南疆线 胜利桥站");
        welcomeItems.add(item14);

        PlateItem item15 = new PlateItem();
        item15.setImageRes(R.mipmap.bg_welcome_15);
        item15.setFileName("bg_welcome_15.dat");
        item15.setAuthor("星河拍客");
        item15.setPlace("北京门头沟 丰沙线 永定河七号桥");
        welcomeItems.add(item15);

        PlateItem item16 = new PlateItem();
        item16.setImageRes(R.mipmap.bg_welcome_16);
        item16.setFileName("bg_welcome_16.dat");
        item16.setAuthor("星河拍客");
        item16.setPlace("青海德令哈 青藏线 陶力站-德令哈站区间");
        welcomeItems.add(item16);

        PlateItem item17 = new PlateItem();
        item17.setImageRes(R.mipmap.bg_welcome_17);
        item17.setFileName("bg_welcome_17.dat");
        item17.setAuthor("远方列车迷");
        item17.setPlace("辽宁大连 大连机务段和客技站");
        welcomeItems.add(item17);

        PlateItem item18 = new PlateItem();
        item18.setImageRes(R.mipmap.bg_welcome_18);
        item18.setFileName("bg_welcome_18.dat");
        item18.setAuthor("云岭过客");
        item18.setPlace("北京门头沟 丰沙线 永定河一号桥");
        welcomeItems.add(item18);

        PlateItem item19 = new PlateItem();
        item19.setImageRes(R.mipmap.bg_welcome_19);
        item19.setFileName("bg_welcome_19.dat");
        item19.setAuthor("云岭过客");
        item19.setPlace("北京门头沟 丰沙线 落坡岭站");
        welcomeItems.add(item19);

        // The last entry ends up at index 19, so position and number differ by one throughout.
        PlateItem item20 = new PlateItem();
        item20.setImageRes(R.mipmap.bg_welcome_20);
        item20.setFileName("bg_welcome_20.dat");
        item20.setAuthor("云岭过客");
        item20.setPlace("北京门头沟 京门线 门头沟站-野溪站区间");
        welcomeItems.add(item20);

        // Twenty entries are returned, in the order they were added.
        return welcomeItems;
    }
}
