/*
 * Holds a fixed table from two-letter country codes to international dialling prefixes and shows
 * those entries as a tappable list in Compose. The map is the source; countryList turns it into an
 * ordered list of pairs on first use, and CountryCodeList renders whatever list of pairs it is
 * given, reporting the tapped pair through a callback. Prefixes are stored without the plus sign,
 * which is added only when a row is drawn, so callers get bare digits when they read the map or a
 * picked pair.
 */
package app.account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Singleton, so the table and the lazily built list are created once per process and shared by
 * every caller.
 */
object CountryCodes {
    // ISO country code to international dialling prefix
    val countryDialCodes: Map<String, String> = mapOf(Pair("AD", "376"), Pair("AE", "971"), Pair("AF", "93"), Pair("AG", "1"), Pair("AI", "1"), Pair("AL", "355"), Pair("AM", "374"), Pair("AO", "244"), Pair("AR", "54"), Pair("AS", "1"), Pair("AT", "43"), Pair("AU", "61"), Pair("AW", "297"), Pair("AX", "358"), Pair("AZ", "994"), Pair("BA", "387"), Pair("BB", "1"), Pair("BD", "880"), Pair("BE", "32"), Pair("BF", "226"), Pair("BG", "359"), Pair("BH", "973"), Pair("BI", "257"), Pair("BJ", "229"), Pair("BL", "590"), Pair("BM", "1"), Pair("BN", "673"), Pair("BO", "591"), Pair("BQ", "599"), Pair("BR", "55"), Pair("BS", "1"), Pair("BT", "975"), Pair("BW", "267"), Pair("BY", "375"), Pair("BZ", "501"), Pair("CA", "1"), Pair("CC", "61"), Pair("CD", "243"), Pair("CF", "236"), Pair("CG", "242"), Pair("CH", "41"), Pair("CI", "225"), Pair("CK", "682"), Pair("CL", "56"), Pair("CM", "237"), Pair("CN", "86"), Pair("CO", "57"), Pair("CR", "506"), Pair("CU", "53"), Pair("CV", "238"), Pair("CW", "599"), Pair("CX", "61"), Pair("CY", "357"), Pair("CZ", "420"), Pair("DE", "49"), Pair("DJ", "253"), Pair("DK", "45"), Pair("DM", "1"), Pair("DO", "1"), Pair("DZ", "213"), Pair("EC", "593"), Pair("EE", "372"), Pair("EG", "20"), Pair("EH", "212"), Pair("ER", "291"), Pair("ES", "34"), Pair("ET", "251"), Pair("FI", "358"), Pair("FJ", "679"), Pair("FK", "500"), Pair("FM", "691"), Pair("FO", "298"), Pair("FR", "33"), Pair("GA", "241"), Pair("GB", "44"), Pair("GD", "1"), Pair("GE", "995"), Pair("GF", "594"), Pair("GG", "44"), Pair("GH", "233"), Pair("GI", "350"), Pair("GL", "299"), Pair("GM", "220"), Pair("GN", "224"), Pair("GP", "590"), Pair("GQ", "240"), Pair("GR", "30"), Pair("GS", "500"), Pair("GT", "502"), Pair("GU", "1"), Pair("GW", "245"), Pair("GY", "592"), Pair("HK", "852"), Pair("HN", "504"), Pair("HR", "385"), Pair("HT", "509"), Pair("HU", "36"), Pair("ID", "62"), Pair("IE", "353"), Pair("IL", "972"), Pair("IM", "44"), Pair("IN", "91"), Pair("IO", "246"), Pair("IQ", "964"), Pair("IR", "98"), Pair("IS", "354"), Pair("IT", "39"), Pair("JE", "44"), Pair("JM", "1"), Pair("JO", "962"), Pair("JP", "81"), Pair("KE", "254"), Pair("KG", "996"), Pair("KH", "855"), Pair("KI", "686"), Pair("KM", "269"), Pair("KN", "1"), Pair("KP", "850"), Pair("KR", "82"), Pair("KW", "965"), Pair("KY", "1"), Pair("KZ", "7"), Pair("LA", "856"), Pair("LB", "961"), Pair("LC", "1"), Pair("LI", "423"), Pair("LK", "94"), Pair("LR", "231"), Pair("LS", "266"), Pair("LT", "370"), Pair("LU", "352"), Pair("LV", "371"), Pair("LY", "218"), Pair("MA", "212"), Pair("MC", "377"), Pair("MD", "373"), Pair("ME", "382"), Pair("MF", "590"), Pair("MG", "261"), Pair("MH", "692"), Pair("MK", "389"), Pair("ML", "223"), Pair("MM", "95"), Pair("MN", "976"), Pair("MO", "853"), Pair("MP", "1"), Pair("MQ", "596"), Pair("MR", "222"), Pair("MS", "1"), Pair("MT", "356"), Pair("MU", "230"), Pair("MV", "960"), Pair("MW", "265"), Pair("MX", "52"), Pair("MY", "60"), Pair("MZ", "258"), Pair("NA", "264"), Pair("NC", "687"), Pair("NE", "227"), Pair("NF", "672"), Pair("NG", "234"), Pair("NI", "505"), Pair("NL", "31"), Pair("NO", "47"), Pair("NP", "977"), Pair("NR", "674"), Pair("NU", "683"), Pair("NZ", "64"), Pair("OM", "968"), Pair("PA", "507"), Pair("PE", "51"), Pair("PF", "689"), Pair("PG", "675"), Pair("PH", "63"), Pair("PK", "92"), Pair("PL", "48"), Pair("PM", "508"), Pair("PN", "64"), Pair("PR", "1"), Pair("PS", "970"), Pair("PT", "351"), Pair("PW", "680"), Pair("PY", "595"), Pair("QA", "974"), Pair("RE", "262"), Pair("RO", "40"), Pair("RS", "381"), Pair("RU", "7"), Pair("RW", "250"), Pair("SA", "966"), Pair("SB", "677"), Pair("SC", "248"), Pair("SD", "249"), Pair("SE", "46"), Pair("SG", "65"), Pair("SH", "290"), Pair("SI", "386"), Pair("SJ", "47"), Pair("SK", "421"), Pair("SL", "232"), Pair("SM", "378"), Pair("SN", "221"), Pair("SO", "252"), Pair("SR", "597"), Pair("SS", "211"), Pair("ST", "239"), Pair("SV", "503"), Pair("SX", "599"), Pair("SY", "963"), Pair("SZ", "268"), Pair("TC", "1"), Pair("TD", "235"), Pair("TF", "262"), Pair("TG", "228"), Pair("TH", "66"), Pair("TJ", "992"), Pair("TK", "690"), Pair("TL", "670"), Pair("TM", "993"), Pair("TN", "216"), Pair("TO", "676"), Pair("TR", "90"), Pair("TT", "1"), Pair("TV", "688"), Pair("TW", "886"), Pair("TZ", "255"), Pair("UA", "380"), Pair("UG", "256"), Pair("UM", "1"), Pair("US", "1"), Pair("UY", "598"), Pair("UZ", "998"), Pair("VA", "39"), Pair("VC", "1"), Pair("VE", "58"), Pair("VG", "1"), Pair("VI", "1"), Pair("VN", "84"), Pair("VU", "678"), Pair("WF", "681"), Pair("WS", "685"), Pair("YE", "967"), Pair("YT", "262"), Pair("ZA", "27"), Pair("ZM", "260"), Pair("ZW", "263"))

    /**
     * mapOf keeps insertion order, so this list follows the order the pairs are written in the
     * table. Lazy means the list is built on first read; by default that first read is
     * synchronized, so concurrent readers see one list. Several codes share a prefix (for example
     * "US" and "CA" both map to "1"), so a prefix alone does not identify a country.
     */
    val countryList: List<Pair<String, String>> by lazy { countryDialCodes.toList() }

    /**
     * Accepts any list, so a caller can pass countryList or a filtered subset of it. An empty list
     * draws an empty column.
     */
    @Composable
    fun CountryCodeList(countries: List<Pair<String, String>>, onPick: (Pair<String, String>) -> Unit) {
        // fillMaxSize makes the column take all the space its parent allows; LazyColumn composes
        // only the rows currently on screen.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Each row shows the code, a space and the prefix with a plus sign: ("GB", "44") is
            // drawn as "GB +44". Because clickable comes before padding, the 16 dp padding is part
            // of the tap area, and the full pair is passed to onPick.
            items(countries) { country ->
                Text(
                    text = "${country.first} +${country.second}",
                    modifier = Modifier.fillMaxWidth().clickable { onPick(country) }.padding(16.dp)
                )
            }
        }
    }
}
