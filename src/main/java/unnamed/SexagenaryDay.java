package unnamed;

import java.util.ArrayList;

/**
 * One day of the sixty-day cycle: its mệnh (nạp âm), what the mệnh means, and the ages that clash
 * with the day.
 */
public class SexagenaryDay {
    private static final String[] STEMS = {
        "Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý"
    };

    private static final String[] BRANCHES = {
        "Tý", "Sửu", "Dần", "Mão", "Thìn", "Tỵ", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi"
    };

    // One nạp âm for each pair of days, from Giáp Tý and Ất Sửu on.
    private static final String[] MENH = {
        "Hải Trung Kim", "Lư Trung Hỏa", "Đại Lâm Mộc", "Lộ Bàng Thổ", "Kiếm Phong Kim",
        "Sơn Đầu Hỏa", "Giản Hạ Thủy", "Thành Đầu Thổ", "Bạch Lạp Kim", "Dương Liễu Mộc",
        "Tuyền Trung Thủy", "Ốc Thượng Thổ", "Tích Lịch Hỏa", "Tùng Bách Mộc", "Trường Lưu Thủy",
        "Sa Trung Kim", "Sơn Hạ Hỏa", "Bình Địa Mộc", "Bích Thượng Thổ", "Kim Bạch Kim",
        "Phú Đăng Hỏa", "Thiên Hà Thủy", "Đại Trạch Thổ", "Thoa Xuyến Kim", "Tang Đố Mộc",
        "Đại Khê Thủy", "Sa Trung Thổ", "Thiên Thượng Hỏa", "Thạch Lựu Mộc", "Đại Hải Thủy"
    };

    /**
     * Must stay parallel to MENH: entry k explains MENH[k].
     */
    private static final String[] MENH_DETAIL = {
        "Vàng trong biển", "Lửa trong lò", "Gỗ rừng già", "Đất ven đường", "Vàng mũi kiếm",
        "Lửa trên núi", "Nước dưới khe", "Đất trên thành", "Vàng chân đèn", "Gỗ cây dương liễu",
        "Nước trong giếng", "Đất trên mái nhà", "Lửa sấm sét", "Gỗ tùng bách", "Nước chảy dài",
        "Vàng trong cát", "Lửa dưới chân núi", "Gỗ đồng bằng", "Đất trên vách", "Vàng pha bạc",
        "Lửa ngọn đèn", "Nước trên trời", "Đất nền nhà", "Vàng trang sức", "Gỗ cây dâu",
        "Nước khe lớn", "Đất lẫn cát", "Lửa trên trời", "Gỗ cây lựu đá", "Nước biển lớn"
    };

    private String menh;
    private String menhDetail;
    private String tuoiXungKhac;

    /**
     * Private, so instances come only from loadAll.
     */
    private SexagenaryDay(String menh, String menhDetail, String tuoiXungKhac) {
        this.menh = menh;
        this.menhDetail = menhDetail;
        this.tuoiXungKhac = tuoiXungKhac;
    }

    /**
     * The sixty days in cycle order, entry 0 being Giáp Tý. The clashing ages of a day are those
     * of the opposite branch (branch + 6) with stem + 4 or stem + 8, and those of stem + 6 with
     * branch + 2 or branch + 8.
     */
    public static ArrayList<SexagenaryDay> loadAll() {
        ArrayList<SexagenaryDay> days = new ArrayList<SexagenaryDay>();
        // Stem and branch both step by one each day, and 60 is the least common multiple of 10 and
        // 12, so i alone fixes the pair: i = 13 gives stem 3, Đinh, and branch 1, Sửu.
        for (int i = 0; i < 60; i++) {
            int stem = i % 10;
            int branch = i % 12;
            // Each offset pair keeps stem and branch of equal parity, so every name built is a
            // real day of the cycle; i = 0 gives Mậu Ngọ, Nhâm Ngọ, Canh Dần, Canh Thân, in that
            // order.
            String tuoi = STEMS[(stem + 4) % 10] + " " + BRANCHES[(branch + 6) % 12] + ", "
                    + STEMS[(stem + 8) % 10] + " " + BRANCHES[(branch + 6) % 12] + ", "
                    + STEMS[(stem + 6) % 10] + " " + BRANCHES[(branch + 2) % 12] + ", "
                    + STEMS[(stem + 6) % 10] + " " + BRANCHES[(branch + 8) % 12];
            // i / 2 maps two days onto each of the 30 entries, so both arrays need exactly 30; i =
            // 59 uses entry 29.
            days.add(new SexagenaryDay(MENH[i / 2], MENH_DETAIL[i / 2], tuoi));
        }
        return days;
    }

    public String getMenh() {
        return menh;
    }

    public String getMenhDetail() {
        return menhDetail;
    }

    public String getTuoiXungKhac() {
        return tuoiXungKhac;
    }
}
