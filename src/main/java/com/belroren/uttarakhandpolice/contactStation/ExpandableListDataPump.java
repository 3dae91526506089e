/*
 * Builds a new map on every call from a district name to a list of display lines, each naming a
 * police station, post or office with its phone numbers; ImportantContactActivity shows this map
 * in its first expandable list. getData keeps no state between calls, so a caller can change the
 * map or its lists without affecting a later call. The map and lists are raw types. Only the add
 * and put calls here make every key and element a String, so code that reads them must cast.
 */
package com.belroren.uttarakhandpolice.contactStation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no fields; getData is its only member, and it is static.
 */
public class ExpandableListDataPump {

    /**
     * Returns a raw HashMap whose keys are the exact strings passed to put and whose values are
     * Lists of Strings. HashMap keeps no insertion order, so iterating its keySet does not give
     * the districts in the order they are added below.
     */
    public static HashMap getData() {
        HashMap expandableListDetail = new HashMap();

        //Contact station of Chamoli
        List Chamoli = new ArrayList();
        // Each entry is one free-form string for display, not a parsed record. The + between
        // literals only joins them and adds no separator, so the on-screen spacing is exactly the
        // spaces typed inside the quotes. For example, "Police Line / " + " Land Line" shows two
        // spaces after the slash.
        Chamoli.add("Police Line / " +" Land Line: 01372 252131");
        Chamoli.add("P.S. Gopeshwar / " +" Land Line: 01372 252307 / Mobile: 9411112989");
        Chamoli.add("P.S. Chamoli   " + " /  Land Line:  01372 262306 / Mobile: 9411112860");
        Chamoli.add("P.S. Karnprayag " +  " / " +"  Land Line: 01363 244203 / Mobile: 9411112859");
        Chamoli.add("P.S. Joshimath   "  + " /  Land Line: 01389 222103 / Mobile: 9411112858");
        Chamoli.add("P.S. Badrinath   "  +  " / Land Line: 01381 222203 / Mobile: 9411112861");
        Chamoli.add("P.S. Pokhri      " + " / Land Line: 01372 222167 / Mobile: 9411110219");
        Chamoli.add("P.S. Tharali  " + " / Land Line: 01363 271228 / Mobile: 9411110217");
        Chamoli.add("Police Chowki Gochar / " +" Land Line: 01363 240622");
        Chamoli.add("Police Chowki Pipalkoti / " +"   Land Line: 01372 266390");
        Chamoli.add("Police Chowki Gairsain  "+"/  Land Line: 01363 268144");
        Chamoli.add("Police Chowki Nandprayag  "+ "/  "+"  Land Line: 01372 261102");
        // The key is the group title text. A second put with the same key would replace this list
        // rather than add to it.
        expandableListDetail.put("Chamoli", Chamoli);

        //Contact station of Dehradun
        List Dehradun = new ArrayList();
        Dehradun.add("Kotwali City Dehradun / " +"Land Line: 0135 2716216 / Mobile: 9411112809");
        Dehradun.add("Kotwali Patelnagar    "+"/Land Line: 0135 2716219  "+"  / Mobile: 9411112825");
        Dehradun.add("Kotwali Dalanwala     / "+"Land Line: 0135 2716218  / "+"Mobile: 9411112814");
        Dehradun.add("Kotwali Mussoorie     / "+"Land Line: 0135 2716227 / Mobile: 9411112817");
        // The \t sequences put real tab characters into the string. How wide they appear depends
        // on how the view that draws the line renders tabs, so columns line up only as far as that
        // rendering allows.
        Dehradun.add("Kotwali Cantt. \t\t/ " +"Land Line: 0135 2716235  / Mobile: 9411112810");
        Dehradun.add("Rajpur \t\t\t\t/ "+"Land Line: 0135 2716224 / Mobile: 9411112811");
        Dehradun.add("Clement Town \t\t/\t"+"Land Line: 0135 2716221 / Mobile: 9411112812");
        Dehradun.add("Basant Vihar \t\t/\t"+"Land Line: 0135 2716222  / Mobile: 9411112824");
        Dehradun.add("Nehru Colony \t\t/\t"+"Land Line: 0135 2673117  " +" / Mobile: 9411112991");
        Dehradun.add("Kotwali Rishikesh \t/\t"+"Land Line: 0135 2430100  "+"  / Mobile: 9411112815");
        Dehradun.add("Kotwali Doiwala \t/\t"+"Land Line: 0135 2716230 \t/ Mobile: 9411112818");
        Dehradun.add("Raiwala \t\t\t/\t"+"Land Line: 0135 2484239  "+ " / Mobile: 9411112822");
        Dehradun.add("Sahaspur \t\t\t/\t"+"Land Line: 0135 2716231  "+ " / Mobile: 9411112816");
        Dehradun.add("Kalsi \t\t\t\t/\t"+"Land Line: 01360 275076  "+ " / Mobile: 9411112820");
        Dehradun.add("Chakrata \t\t\t/\t"+"Land Line: 01360 272222  "+" / Mobile: 9411112813");
        Dehradun.add("Vikasnagar \t\t/\t"+"Land Line: 01360 250342  "+" / Mobile: 9411112819");
        Dehradun.add("GRP Dehradun \t/\t "+"   Land Line: 0135 2716223  "+" / Mobile: 9411112921");
        expandableListDetail.put("Dehradun", Dehradun);

        //Contact station of Haridwar
        List Haridwar = new ArrayList();
        // Haridwar entries keep the "P.S." prefix on every station, with each landline's area code
        // written with its leading zero and a space before the number.
        Haridwar.add("P.S. Kotwali City Haridwar  " +"/ "+" Land Line: 01334 265874 / Mobile: 9411112827");
        Haridwar.add("P.S. Kotwali Jwalapur  "+"/ "+" Land Line: 01334 250444  "+"/ Mobile: 9411112828");
        Haridwar.add("P.S. Kankhal "+" / " + " Land Line: 01334 246080 "+ "/ Mobile: 9411112829");
        Haridwar.add("P.S. Kotwali Ranipur /  Land Line: 01334 231365 / Mobile: 9411112830");
        Haridwar.add("P.S. Kotwali Roorkee  "+"/ "+"  Land Line: 01332 272222 / Mobile: 9411112831");
        Haridwar.add("P.S. Kotwali Gangnahar " + "/  "+" Land Line:  01332 274160 / Mobile: 9411112832");
        Haridwar.add("P.S. Bhagwanpur /  Land Line: 01332 232630 / Mobile: 9411112833");
        Haridwar.add("P.S. Kotwali Manglore /  Land Line: 01332 222222 / Mobile: 9411112836");
        Haridwar.add("P.S. Jhabreda   "+"/ Land Line: 01332 224216 / Mobile: 9411112834");
        Haridwar.add("P.S. Kotwali Laksar / " + "Land Line:  01332 254413 / Mobile: 9411112837");
        Haridwar.add("P.S. Pathri / Land Line: 01332 216351 / Mobile: 9411112838");
        Haridwar.add("P.S. Shyampur/ "+"  Land Line: 01334 211371"+" / Mobile: 9411112835");
        Haridwar.add("P.S. Khanpur  /" +"Land Line: 01332 290003 / Mobile: 9411112839");
        Haridwar.add("P.S. Buggawala  /  Land Line: 01334 281900 / Mobile: 9411111957");
        Haridwar.add("P.S. Bahadarabad /"+" "+"  " + " Land Line: 01334 248600 / Mobile: 9411111958");
        Haridwar.add("P.S. GRP Haridwar /  "+"   Land Line: 01334 265875 / Mobile: 9411112922");
        Haridwar.add("P.S. GRP Laksar  "+"  / Land Line: 01332 255788 / Mobile: 9411112923");
        expandableListDetail.put("Haridwar", Haridwar);

        //Contact station of Rudraprayag
        List RudraPrayag= new ArrayList();
        // Entries in this group have no "Land Line:" or "Mobile:" labels and no slashes, only the
        // name followed by the digits separated by spaces. They therefore read differently from
        // the other groups. The posts and the police line carry a single number each.
        RudraPrayag.add("P.S. Rudraprayag 01364 233208 9411112867");
        RudraPrayag.add("P.S. Ukhimath 01364 264250  9411112868");
        RudraPrayag.add("Chowki Gaurikund 01364 269203");
        RudraPrayag.add("Chowki Augustmuni 01364 256231");
        RudraPrayag.add("Chowki Guptkashi 01364 267369");
        RudraPrayag.add("Police Line 01364 239323");
        // The key is spelled with a capital P in the middle. HashMap keys are case-sensitive, so a
        // lookup must use exactly "RudraPrayag".
        expandableListDetail.put("RudraPrayag", RudraPrayag);

        //Contact station of Pauri
        List Pauri = new ArrayList();
        Pauri.add("P.S. Pauri / " +"Land Line: 01368 222218 / Mobile: 9411112846");
        Pauri.add("P.S. Srinagar / " +"Land Line: 01346 252102 / Mobile: 9411112847");
        Pauri.add("P.S. Kotdwar   / " +"Land Line: 01382 222006  / Mobile: 9411112850");
        Pauri.add("P.S. Lansdown   / "+"Land Line: 01386 262232 / Mobile: 9411112851");
        Pauri.add("P.S. Devprayag   / " +" Land Line: 01378 266009 / "+"Mobile: 9411112849");
        Pauri.add("P.S. Laxmanjhula  "+"/  "+"  Land Line: 0135 2430228 / Mobile: 9411112848");
        Pauri.add("P.S. Mahila Srinagar /  Land Line: 01346 253187 / Mobile: 9411112854");
        Pauri.add("P.S. Kalagarh  / " +" Land Line: 01343 245331 / Mobile: 9411112853");
        Pauri.add("P.S. Satpuli    /  Land Line: 01386 273204 / Mobile: 9411112852");
        Pauri.add("P.S. Dhumakot  / Land Line: 01348 224865 / Mobile: 9411112855");
        Pauri.add("P.S. Rikhnikhal / " +" Land Line: 01386 278389 / Mobile: 9411112988");
        expandableListDetail.put("Pauri", Pauri);

        //Contact station of Uttarakashi
        List Uttarakashi = new ArrayList();
        // Uttarakashi entries follow the same "name / Land Line / Mobile" shape as Pauri, with
        // extra spaces around the slashes in some lines.
        Uttarakashi.add("P.S. Maneri /  Land Line: 01374 2236204  / Mobile: 9411112863");
        Uttarakashi.add("P.S. Kotwali /  "+ " Land Line: 01374 222219 / Mobile: 9411112862");
        Uttarakashi.add("P.S. Dharasu  "+"/ " +"  Land Line: 01374 237203 / Mobile: 9411112864");
        Uttarakashi.add("P.S. Badkot    /  Land Line: 01374 224241  / Mobile: 9411112865");
        Uttarakashi.add("P.S. Purola  / Land Line: 01373 223347  / Mobile: 9411112866");
        expandableListDetail.put("Uttarakashi", Uttarakashi);

        //Contact station of Tehri
        List Tehri = new ArrayList();
        // Tehri entries give only a mobile number and no landline, and the last one has no slash
        // between the name and the number.
        Tehri.add("P.S. Kirtinagar /  Mobile: 9411112845");
        Tehri.add("P.S. Tehri      /  Mobile: 9411112840");
        Tehri.add("P.S. Devparyag  /  Mobile: 9411112844");
        Tehri.add("P.S. Chamba     /  Mobile: 9411112841");
        Tehri.add("P.S. Muni Ki Reti /   Mobile: 9411112842");
        Tehri.add("P.S. Narendranagar / Mobile: 9411112843");
        Tehri.add("P.S. Ghansali     Mobile: 9456374404");
        expandableListDetail.put("Tehri", Tehri);

        //Contact station of Bageshwar (built but not added to the map)
        List Bageshwar = new ArrayList();
        // These landline numbers are written without an area code and in capitals, unlike the
        // entries for the districts above.
        Bageshwar.add("SS/SSP OFFICE /Land Line: 220382 /  Mobile: 9411111952");
        Bageshwar.add("POLICE LINE /Land Line: 220381 /  Mobile: -");
        Bageshwar.add("P.S. KOTWALI BAGESHWAR /Land Line: 220017 /  Mobile: 9411112912");
        Bageshwar.add("P.S. BAIJNATH /Land Line: 250009 /  Mobile: 9411112913");
        Bageshwar.add("P.S. JHIROLI /Land Line: 255022 /  Mobile: 9411112914");
        Bageshwar.add("P.S. KAPKOT /Land Line: 253387 /  Mobile: 9411113310");
        // The returned map holds seven district groups, one for each put call in this method.
        return expandableListDetail;
    }
}
