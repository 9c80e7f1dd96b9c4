package org.ralvatix.directionplatemaker.util;

import java.util.ArrayList;
import java.util.List;

import org.ralvatix.directionplatemaker.R;
import org.ralvatix.directionplatemaker.model.PlateItem;

public class WelcomeData {

    /**
     * A new list is built on each call: twenty items in fixed order, 01 to 20. code holds the
     * mipmap resource id and title the matching ".dat" name with the same number. description and
     * url hold display text. A new item should follow the same pattern, with the resource and
     * title numbers kept equal.
     */
    public static List<PlateItem> getWelcomeItems()
    {
        List<PlateItem> welcomeItems = new ArrayList<>();

        PlateItem item1 = new PlateItem();
        item1.setCode(R.mipmap.bg_welcome_01);
        item1.setTitle("bg_welcome_01.dat");
        item1.setDescription("青山行者");
        item1.setUrl("吉林集安 梅集线 黄柏站-阳岔站区间");
        welcomeItems.add(item1);

        PlateItem item2 = new PlateItem();
        item2.setCode(R.mipmap.bg_welcome_02);
        item2.setTitle("bg_welcome_02.dat");
        item2.setDescription("lakeview2048");
        item2.setUrl("内蒙古克什克腾 集通线 嘎拉德斯汰站附近");
        welcomeItems.add(item2);

        PlateItem item3 = new PlateItem();
        item3.setCode(R.mipmap.bg_welcome_03);
        item3.setTitle("bg_welcome_03.dat");
        item3.setDescription("晨光旅人");
        item3.setUrl("云南牟定 成昆线 六渡河展线");
        welcomeItems.add(item3);

        PlateItem item4 = new PlateItem();
        item4.setCode(R.mipmap.bg_welcome_04);
        item4.setTitle("bg_welcome_04.dat");
        item4.setDescription("晨光旅人");
        item4.setUrl("贵州遵义 川黔线 娄山关站");
        welcomeItems.add(item4);

        PlateItem item5 = new PlateItem();
        item5.setCode(R.mipmap.bg_welcome_05);
        item5.setTitle("bg_welcome_05.dat");
        item5.setDescription("晨光旅人");
        item5.setUrl("云南盐津 内昆线 盐津站-豆沙关站区间");
        welcomeItems.add(item5);

        PlateItem item6 = new PlateItem();
        item6.setCode(R.mipmap.bg_welcome_06);
        item6.setTitle("bg_welcome_06.dat");
        item6.setDescription("晨光旅人");
        item6.setUrl("云南蒙自 米轨滇越线 碧色寨站");
        welcomeItems.add(item6);

        PlateItem item7 = new PlateItem();
        item7.setCode(R.mipmap.bg_welcome_07);
        item7.setTitle("bg_welcome_07.dat");
        item7.setDescription("青山行者");
        item7.setUrl("内蒙古牙克石 博林线 中国铁路第一坡");
        welcomeItems.add(item7);

        PlateItem item8 = new PlateItem();
        item8.setCode(R.mipmap.bg_welcome_08);
        item8.setTitle("bg_welcome_08.dat");
        item8.setDescription("青山行者");
        item8.setUrl("吉林集安 梅集线 禹山道口");
        welcomeItems.add(item8);

        PlateItem item9 = new PlateItem();
        item9.setCode(R.mipmap.bg_welcome_09);
        item9.setTitle("bg_welcome_09.dat");
        item9.setDescription("青山行者");
        item9.setUrl("吉林集安 梅集线 集安鸭绿江大桥国门");
        welcomeItems.add(item9);

        PlateItem item10 = new PlateItem();
        item10.setCode(R.mipmap.bg_welcome_10);
        item10.setTitle("bg_welcome_10.dat");
        item10.setDescription("晨光旅人");
        item10.setUrl("四川乐山 成昆线 关村坝站");
        welcomeItems.add(item10);

        PlateItem item11 = new PlateItem();
        item11.setCode(R.mipmap.bg_welcome_11);
        item11.setTitle("bg_welcome_11.dat");
        item11.setDescription("远方列车迷");
        item11.setUrl("内蒙古额尔古纳 朝莫线 莫尔道嘎站附近");
        welcomeItems.add(item11);

        PlateItem item12 = new PlateItem();
        item12.setCode(R.mipmap.bg_welcome_12);
        item12.setTitle("bg_welcome_12.dat");
        item12.setDescription("远方列车迷");
        item12.setUrl("内蒙古阿尔山 白阿线 阿尔山站附近");
        welcomeItems.add(item12);

        PlateItem item13 = new PlateItem();
        item13.setCode(R.mipmap.bg_welcome_13);
        item13.setTitle("bg_welcome_13.dat");
        item13.setDescription("远方列车迷");
        item13.setUrl("新疆和静 南疆线 德文托盖展线");
        welcomeItems.add(item13);

        PlateItem item14 = new PlateItem();
        item14.setCode(R.mipmap.bg_welcome_14);
        item14.setTitle("bg_welcome_14.dat");
        item14.setDescription("远方列车迷");
        item14.setUrl("新疆和静 南疆线 胜利桥站");
        welcomeItems.add(item14);

        PlateItem item15 = new PlateItem();
        item15.setCode(R.mipmap.bg_welcome_15);
        item15.setTitle("bg_welcome_15.dat");
        item15.setDescription("星河拍客");
        item15.setUrl("北京门头沟 丰沙线 永定河七号桥");
        welcomeItems.add(item15);

        PlateItem item16 = new PlateItem();
        item16.setCode(R.mipmap.bg_welcome_16);
        item16.setTitle("bg_welcome_16.dat");
        item16.setDescription("星河拍客");
        item16.setUrl("青海德令哈 青藏线 陶力站-德令哈站区间");
        welcomeItems.add(item16);

        PlateItem item17 = new PlateItem();
        item17.setCode(R.mipmap.bg_welcome_17);
        item17.setTitle("bg_welcome_17.dat");
        item17.setDescription("远方列车迷");
        item17.setUrl("辽宁大连 大连机务段和客技站");
        welcomeItems.add(item17);

        PlateItem item18 = new PlateItem();
        item18.setCode(R.mipmap.bg_welcome_18);
        item18.setTitle("bg_welcome_18.dat");
        item18.setDescription("云岭过客");
        item18.setUrl("北京门头沟 丰沙线 永定河一号桥");
        welcomeItems.add(item18);

        PlateItem item19 = new PlateItem();
        item19.setCode(R.mipmap.bg_welcome_19);
        item19.setTitle("bg_welcome_19.dat");
        item19.setDescription("云岭过客");
        item19.setUrl("北京门头沟 丰沙线 落坡岭站");
        welcomeItems.add(item19);

        PlateItem item20 = new PlateItem();
        item20.setCode(R.mipmap.bg_welcome_20);
        item20.setTitle("bg_welcome_20.dat");
        item20.setDescription("云岭过客");
        item20.setUrl("北京门头沟 京门线 门头沟站-野溪站区间");
        welcomeItems.add(item20);

        return welcomeItems;
    }
}
