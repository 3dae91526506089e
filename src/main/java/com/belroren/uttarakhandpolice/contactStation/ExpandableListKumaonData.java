/*
 * Builds a new map on every call from a district name to the list of display lines for that
 * district's police offices and stations; ImportantContactActivity shows it in its second
 * expandable list. It works like ExpandableListDataPump.getData: it is static, keeps no state, and
 * uses raw HashMap and List types whose elements are Strings only because of the add calls here.
 * Entries use the label "Landline number:", with the area code written without a leading zero and
 * joined to the number by a hyphen.
 */
package com.belroren.uttarakhandpolice.contactStation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no fields; the static getData is its only member.
 */
public class ExpandableListKumaonData {

    /**
     * Returns a raw HashMap keyed by the strings passed to put. Its keySet follows hash order, not
     * the order of the put calls, so the districts may appear in a different order from the one
     * written here.
     */
    public static HashMap getData() {
        HashMap expandableListDetail = new HashMap();

        //Contact station of Udham Singh Nagar
        List Udhamsinghnagar = new ArrayList();
        // Some entries pack two landline numbers into one string, separated by a comma or a slash,
        // so the number text cannot be read as a single number.
        Udhamsinghnagar.add("SSP/SP OFFICE / Landline number: 5944-243907,243921 / Mobile:9411112711");
        // This line has a number but no office name, so it shows as a bare number in the group,
        // right after the office line above it.
        Udhamsinghnagar.add("Landline number: 5944-242525");
        Udhamsinghnagar.add("P.S RUDRAPUR / Landline number: 5944-242378 / Mobile:9411112901");
        Udhamsinghnagar.add("P.S KASHIPUR / Landline number: 5944-274015 / Mobile:9411112904");
        Udhamsinghnagar.add("P.S KHATIMA / Landline number: 5944-250037 / Mobile:9411112906");
        Udhamsinghnagar.add("P.S KICHHA / Landline number: 5944-264330,264100 / Mobile:9411112910");
        Udhamsinghnagar.add("P.S SITARGANJ / Landline number: 5944-2254039 / "+"Mobile:9411112905");
        // In several entries the slash touches the number before it, as in "222026/ Mobile".
        // Spacing is not uniform, so splitting on " / " would not divide every entry the same way.
        Udhamsinghnagar.add("P.S JASPUR / Landline number: 5944-222026/ Mobile:9411112908");
        Udhamsinghnagar.add("P.S BAJPUR / Landline number: 5944-281052 / "+"Mobile: 9411112909");
        Udhamsinghnagar.add("P.S NANAKMATTA / Landline number: 5944-251756 / "+"Mobile: 9411112911");
        Udhamsinghnagar.add("P.S GADARPUR / Landline number: 5944-271420 / "+"Mobile: 9411112907");
        Udhamsinghnagar.add("P.S PANTNAGAR / Landline number: 5944-233100/235650 / "+"Mobile:9411112902 ");
        Udhamsinghnagar.add("P.S DINESHPUR / Landline number: 5944-262260 / Mobile: 9411112903");
        // This entry ends after the landline and has no mobile part, so the group mixes two-field
        // and three-field lines.
        Udhamsinghnagar.add("P.S KUNDA / Landline number: 5944-221100");
        // The key contains spaces and lower-case words, and the group title shows exactly this
        // string, "Udham singh nagar".
        expandableListDetail.put("Udham singh nagar", Udhamsinghnagar);


        //Contact station of Nainaital
        List Nainaital = new ArrayList();
        Nainaital.add("SSP/SP OFFICE / Landline number: 5942-235730 / Mobile: 9411112712");
        Nainaital.add("POLICE LINE / Landline number: 5942-235707");
        Nainaital.add("KOTWALI HALDWANI / Landline number: 5942-220052,284329"+" / Mobile: 9411112877");
        Nainaital.add("KOTWALI MALLITAL / Landline number: 5942-235424 / Mobile: 9411112869");
        Nainaital.add("KOTWALI BHAWALI / Landline number: 5942-220023 / Mobile: 9411112990");
        Nainaital.add("KOTWALI LALKUAN / Landline number: 5942-268036 , 268278 / Mobile: 9411112873");
        Nainaital.add("P.S RAMNAGAR / Landline number: 5965-251343 / Mobile: 9411112876");
        Nainaital.add("P.S TALLITAAL / Landline number: 5965-236470 / Mobile: 9411112870");
        Nainaital.add("P.S BETALGHAT / Landline number: 5965-241918 / Mobile: 9411112880");
        Nainaital.add("P.S BHIMTAAL / Landline number: 5965-247044 / "+"Mobile: 9411112872");
        Nainaital.add("P.S MUKTESHWAR / Landline number: 5965-286178 / Mobile: 9411112871");
        Nainaital.add("P.S KATHGODAM / Landline number: 5965-266744"+" / Mobile: 9411112879");
        Nainaital.add("P.S CHORGALIYAN / Landline number: 5965-243400 / Mobile: 9411112878");
        Nainaital.add("P.S KALADHUNGI / Landline number: 5965-242233 / Mobile: 9411112875");
        Nainaital.add("P.S GRP  KATHGODAM / Landline number: 5965-266640/ Mobile: 9411112924");
        // The key is spelled "Nainaital" as written. It must be matched exactly for a lookup to
        // find this list.
        expandableListDetail.put("Nainaital", Nainaital);

        //Contact station of Almora
        List Almora = new ArrayList();
        Almora.add("SSP/SP OFFICE / Landline number: 5962-230007/ Mobile: 9411112790");
        Almora.add("POLICE LINE / Landline number: 5962-230198");
        Almora.add("KOTWALI / Landline number: 5962-230323 / "+"Mobile: 9411112881");
        Almora.add("P.S RANIKHET / Landline number: 5962-220232 / Mobile: 9411112882");
        Almora.add("P.S SOMESHWAR / Landline number: 5962-243061/ Mobile: 9411112883");
        Almora.add("P.S BHATROJKHAN / Landline number: 5962-287004 / "+"Mobile: 9411112884");
        Almora.add("P.S DWARAHAT / Landline number: 5962-244105 / "+"Mobile: 9411112886");
        // This entry has only a mobile number. The two literals join into "P.S LAMGHADHA / Mobile:
        // ...", with no landline part.
        Almora.add("P.S LAMGHADHA"+" / Mobile: 9411112887");
        Almora.add("P.S SALT / Landline number: 5962-238720 / "+"Mobile: 9456593306");
        Almora.add("P.S MAHILA /"+" Landline number: 5962-232349"+" / Mobile: 9411112885");
        expandableListDetail.put("Almora", Almora);

        //Contact station of Champawat
        List Champawat = new ArrayList();
        // Champawat landlines put a space before the hyphen in the first two entries ("5965
        // -230276") and none in the rest.
        Champawat.add("SP OFFICE / Landline number: 5965 -230276 / Mobile:9411112707");
        Champawat.add("POLICE LINE / Landline number: 5965 -230613");
        Champawat.add("KOTWALI CHAMPAWAT / Landline number: 5965-230999 / "+"Mobile: 9411112918");
        Champawat.add("P.S PANCHESHWAR / Landline number: 5965-213475 / "+"Mobile: 9411112919");
        Champawat.add("P.S LOHAGHAT / Landline number: 5965-234527 / "+"Mobile: 9411112915");
        Champawat.add("P.S BANBASA / Landline number: 5965-263034 / "+"Mobile: 9411112917");
        Champawat.add("P.S TANAKPUR / Landline number: 5965-265013 / Mobile: 9411112916");
        // This station is listed with a mobile number only.
        Champawat.add("P.S RITHASAHIB"+" / Mobile: 9411112920");

        expandableListDetail.put("Champawat", Champawat);

        //Contact station of Pithoragarh
        List Pithoragarh = new ArrayList();
        Pithoragarh.add("SSP/SP OFFICE / Landline number: 5964-225539/ Mobile: 9411112082");
        Pithoragarh.add("POLICE LINE / Landline number: 5964-225130");
        Pithoragarh.add("KOTWALI / Landline number: 5964-225238"+" / "+"Mobile: 9411112888");
        Pithoragarh.add("P.S ASKOT / Landline number: 5965-265013"+" / "+"Mobile: 9411112895");
        Pithoragarh.add("P.S MUNSYARI/ Landline number: 5965-222213"+" / "+"Mobile: 9411112898");
        Pithoragarh.add("P.S THAL / Landline number: 5965-277132"+" / "+"Mobile: 9411112897");
        Pithoragarh.add("P.S BERINAG / Landline number: 5965-244640/ "+"Mobile: 9411112894");
        Pithoragarh.add("P.S JHULAGHAT / Landline number: 5965-259323/ Mobile: 9411112893");
        Pithoragarh.add("P.S KANALICHHINA / Landline number: 5965-259000 "+" / Mobile: 9411112899");
        Pithoragarh.add("P.S BALUVAKOT/ Landline number: 5965-226477 / "+"Mobile: 9411112891");
        Pithoragarh.add("P.S DHARCHULA / Landline number: 5965-222204 / "+"Mobile: 9411112889");
        Pithoragarh.add("P.S JAULJIVI / Landline number: 5965-223636 / "+"Mobile: 9411112896");
        // As with the two single-number lines above, only a mobile number follows the name here.
        Pithoragarh.add("P.S PANGLA"+" / Mobile: 9411112890");
        Pithoragarh.add("KOTWALI DIDIHAT / Landline number: 5965-232128"+" / "+"Mobile: 9411112892");
        // This entry ends the Pithoragarh list, so the group holds fifteen lines.
        Pithoragarh.add("P.S GUNJI / Mobile: 9411112900");
        expandableListDetail.put("Pithoragarh", Pithoragarh);

        //Contact station of Bageshwer
        List Bageshwer = new ArrayList();
        Bageshwer.add("SSP/SP OFFICE / Landline number: 5963-220382/ Mobile: 9411111952");
        Bageshwer.add("POLICE LINE / Landline number: 5963-220381");
        Bageshwer.add("KOTWALI BAGESHWAR / Landline number: 5963-220017 / "+"Mobile: 9411112912");
        Bageshwer.add("P.S BAIJNATH / Landline number: 5963-250009 / "+"Mobile: 9411112913");
        Bageshwer.add("P.S JHIROLI / Landline number: 5962-255022 / "+"Mobile: 9411112914");
        Bageshwer.add("P.S KAPKOT / Landline number: 5962-253387 / "+"Mobile: 9411113310");
        // The key is spelled "Bageshwer", and that spelling is the title shown for this group.
        expandableListDetail.put("Bageshwer", Bageshwer);
        // The returned map holds six district groups, one for each put call above.
        return expandableListDetail;
    }
}
