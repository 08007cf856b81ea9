/*
 * Plain JUnit test of the sixty entries from SexagenaryDay.loadAll, checking their mệnh pairs and
 * the clashing ages given by the stem and branch offsets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class SexagenaryDayTest {

    @Test
    public void sixtyDaysInCycleOrderWithTheirMenhAndClashingAges() {
        ArrayList<SexagenaryDay> days = SexagenaryDay.loadAll();
        assertEquals(60, days.size());
        // Giáp Tý
        assertEquals("Hải Trung Kim", days.get(0).getMenh());
        assertEquals("Vàng trong biển", days.get(0).getMenhDetail());
        // For Giáp Tý, stem 0 and branch 0: stems 4 and 8 with branch 6 give Mậu Ngọ and Nhâm Ngọ,
        // and stem 6 with branches 2 and 8 gives Canh Dần and Canh Thân.
        assertEquals("Mậu Ngọ, Nhâm Ngọ, Canh Dần, Canh Thân", days.get(0).getTuoiXungKhac());
        // Ất Sửu shares Giáp Tý's mệnh
        assertEquals("Hải Trung Kim", days.get(1).getMenh());
        assertEquals("Kỷ Mùi, Quý Mùi, Tân Mão, Tân Dậu", days.get(1).getTuoiXungKhac());
        // Quý Hợi
        assertEquals("Đại Hải Thủy", days.get(59).getMenh());
        // Entry 59 is stem 9 and branch 11, so (9+4)%10 = 3 and (11+6)%12 = 5 give Đinh Tỵ first.
        assertEquals("Đinh Tỵ, Tân Tỵ, Kỷ Sửu, Kỷ Mùi", days.get(59).getTuoiXungKhac());
    }
}
