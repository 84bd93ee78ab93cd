/*
 * Describes one banner entry: a title, a view type, and an image given either as a resource id or
 * as a URL. Static helpers build a fixed sample list and random hex colour strings.
 */
package com.dorreren.creat.home.bean;

import com.dorreren.creat.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BannerBean {
    public String title;
    public String imageUrl;
    public Integer imageRes;
    public int viewType;

    /**
     * Leaves imageUrl null, while the other constructor leaves imageRes null, so readers tell the
     * two kinds apart by which field is set.
     */
    public BannerBean(Integer imageRes, String title, int viewType) {
        this.imageRes = imageRes;
        this.title = title;
        this.viewType = viewType;
    }


    public BannerBean(String imageUrl, String title, int viewType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.viewType = viewType;
    }

    /**
     * Builds a new five-entry list on each call; the first entry has viewType 1 and the rest have
     * 3.
     */
    public static List<BannerBean> getTestData() {
        List<BannerBean> list = new ArrayList<>();
        list.add(new BannerBean(R.mipmap.main_top_im, "相信自己,你努力的样子真的很美",1));
        list.add(new BannerBean(R.mipmap.main_top_im2, "极致简约,梦幻小屋",3));
        list.add(new BannerBean(R.mipmap.main_top_im3, "超级卖梦人",  3));
        list.add(new BannerBean(R.mipmap.main_top_im4, "超级卖梦人",  3));
        list.add(new BannerBean(R.mipmap.main_top_im5, "超级卖梦人",  3));
        return list;
    }

    /**
     * Returns count colours, each drawn independently; a count of zero or less gives an empty
     * list.
     */
    public static List<String> getColors(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(getRandColor());
        }
        return list;
    }

    public static String getRandColor() {
        Random random = new Random();
        String red, green, blue;
        red = Integer.toHexString(random.nextInt(256)).toUpperCase();
        green = Integer.toHexString(random.nextInt(256)).toUpperCase();
        blue = Integer.toHexString(random.nextInt(256)).toUpperCase();
        // Pads a single hex digit to two: nextInt giving 10 becomes "A" and then "0A", so channels
        // 10, 255 and 60 yield "#0AFF3C".
        red = red.length() == 1 ? "0" + red : red;
        green = green.length() == 1 ? "0" + green : green;
        blue = blue.length() == 1 ? "0" + blue : blue;
        return "#" + red + green + blue;
    }


}
