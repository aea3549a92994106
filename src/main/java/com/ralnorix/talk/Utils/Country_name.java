/*
 * Builds, for each instance, a table that pairs country names with dialling codes, plus five lists
 * of country names grouped by region, all filled once in the constructor. Nothing in the class
 * links the table to the region lists: they are separate collections, and callers read the public
 * fields directly after construction. Every list is a public ArrayList that can still be changed,
 * so a caller that adds or removes entries changes only its own instance's copy.
 */
package com.ralnorix.talk.Utils;

import com.ralnorix.talk.Model.CountryNameAndCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no static state: every list lives in an instance field, so the data exists only on objects
 * a caller constructs, and each construction repeats all the additions below.
 */
public class Country_name {
    /**
     * Region lists hold bare names in the order they were added. Comparisons against them go by
     * the exact stored text, so a caller looking a name up must use the same characters and case
     * as the entry here.
     */
    public final List<String> Asian_country = new ArrayList<>();
    public final List<String> Europe_country = new ArrayList<>();
    public final List<String> Africa_county = new ArrayList<>();
    public final List<String> Oceania_country = new ArrayList<>();
    public final List<String> American_County = new ArrayList<>();
    /**
     * Pairs of name and dialling code, kept in insertion order, which is the order any caller
     * iterating the list sees. Codes are held as strings with a leading plus sign rather than as
     * numbers, so the text keeps exactly the digits written here.
     */
    public final List<CountryNameAndCode> nameAndCode = new ArrayList<>();
    /**
     * Every list starts empty when the fields are initialised and is filled here. A caller can
     * read all of them as soon as the constructor returns, and no later call is needed to load
     * them.
     */
    public Country_name() {
        nameAndCode.add(new CountryNameAndCode("Afghanistan","+93"));
        nameAndCode.add(new CountryNameAndCode("Albania","+355"));
        nameAndCode.add(new CountryNameAndCode("Algeria","+213"));
        nameAndCode.add(new CountryNameAndCode("American Samoa","+1684"));
        nameAndCode.add(new CountryNameAndCode("Andorra","+376"));
        nameAndCode.add(new CountryNameAndCode("Angola","+244"));
        nameAndCode.add(new CountryNameAndCode("Anguilla","+1264"));
        nameAndCode.add(new CountryNameAndCode("Antarctica","+672"));
        nameAndCode.add(new CountryNameAndCode("Antigua and Barbuda","+1268"));
        nameAndCode.add(new CountryNameAndCode("Argentina","+54"));
        nameAndCode.add(new CountryNameAndCode("Armenia","+374"));
        nameAndCode.add(new CountryNameAndCode("Aruba","+297"));
        nameAndCode.add(new CountryNameAndCode("Bahamas","+1242"));
        nameAndCode.add(new CountryNameAndCode("Bahrain","+973"));
        nameAndCode.add(new CountryNameAndCode("Bangladesh","+880"));
        nameAndCode.add(new CountryNameAndCode("Barbados","+1246"));
        nameAndCode.add(new CountryNameAndCode("Belarus","+375"));
        nameAndCode.add(new CountryNameAndCode("Belgium","+32"));
        nameAndCode.add(new CountryNameAndCode("Belize","+501"));
        nameAndCode.add(new CountryNameAndCode("Benin","+229"));
        nameAndCode.add(new CountryNameAndCode("Bermuda","+1441"));
        nameAndCode.add(new CountryNameAndCode("Bhutan","+975"));
        nameAndCode.add(new CountryNameAndCode("Bolivia","+591"));
        nameAndCode.add(new CountryNameAndCode("Bosnia and Herzegovina","+387"));
        nameAndCode.add(new CountryNameAndCode("Botswana","+267"));
        nameAndCode.add(new CountryNameAndCode("Brazil","+55"));
        nameAndCode.add(new CountryNameAndCode("British Virgin Islands","+1284"));
        nameAndCode.add(new CountryNameAndCode("Brunei","+673"));
        nameAndCode.add(new CountryNameAndCode("Bulgaria","+359"));
        nameAndCode.add(new CountryNameAndCode("Burkina Faso","+226"));
        nameAndCode.add(new CountryNameAndCode("Burundi","+257"));
        nameAndCode.add(new CountryNameAndCode("Cambodia","+855"));
        nameAndCode.add(new CountryNameAndCode("Cameroon","+237"));
        // Codes are not prefix-free. A lookup with startsWith("+1") would match Canada and also
        // every four-digit entry such as "+1684", "+1264" or "+1268", so only an exact equals
        // comparison picks out a single entry.
        nameAndCode.add(new CountryNameAndCode("Canada","+1"));
        nameAndCode.add(new CountryNameAndCode("Cape Verde Island","+238"));
        nameAndCode.add(new CountryNameAndCode("Cayman Island","+1345"));
        nameAndCode.add(new CountryNameAndCode("Central African Republic","+236"));
        nameAndCode.add(new CountryNameAndCode("Chad","+235"));
        nameAndCode.add(new CountryNameAndCode("Chile","+56"));
        nameAndCode.add(new CountryNameAndCode("China","+86"));
        // Names may contain spaces and parentheses with no separating space, as here, so a caller
        // that splits or tokenises names would cut this entry into pieces.
        nameAndCode.add(new CountryNameAndCode("Cocos(Keeling)Islands","+61"));
        nameAndCode.add(new CountryNameAndCode("Colombia","+57"));
        nameAndCode.add(new CountryNameAndCode("Comoros","+269"));
        nameAndCode.add(new CountryNameAndCode("Conogo(Brazzaville)","+242"));
        nameAndCode.add(new CountryNameAndCode("Cook Island","+682"));
        nameAndCode.add(new CountryNameAndCode("Costa Rica","+506"));
        nameAndCode.add(new CountryNameAndCode("Croatia","+385"));
        nameAndCode.add(new CountryNameAndCode("Cuba","+53"));
        nameAndCode.add(new CountryNameAndCode("Cyprus","+357"));
        nameAndCode.add(new CountryNameAndCode("Czech Republic","+420"));
        nameAndCode.add(new CountryNameAndCode("Democratic Republic of the Congo","+243"));
        nameAndCode.add(new CountryNameAndCode("Denmark","+45"));
        nameAndCode.add(new CountryNameAndCode("Diego Garcia","+246"));
        nameAndCode.add(new CountryNameAndCode("Djibouti","+253"));
        nameAndCode.add(new CountryNameAndCode("Dominica","+1767"));
        nameAndCode.add(new CountryNameAndCode("Dominican Republic","+1809"));
        nameAndCode.add(new CountryNameAndCode("Ecuador","+593"));
        nameAndCode.add(new CountryNameAndCode("Egypt","+20"));
        nameAndCode.add(new CountryNameAndCode("El Salvador","+503"));
        nameAndCode.add(new CountryNameAndCode("Equatorial Guinea","+240"));
        nameAndCode.add(new CountryNameAndCode("Eritrea","+291"));
        nameAndCode.add(new CountryNameAndCode("Estonia","+372"));
        nameAndCode.add(new CountryNameAndCode("Ethiopia","+251"));
        nameAndCode.add(new CountryNameAndCode("Falkland Islands","+500"));
        nameAndCode.add(new CountryNameAndCode("Faroe Island","+298"));
        nameAndCode.add(new CountryNameAndCode("Fiji","+679"));
        nameAndCode.add(new CountryNameAndCode("Finland","+358"));
        nameAndCode.add(new CountryNameAndCode("France","+33"));
        nameAndCode.add(new CountryNameAndCode("French Guiana","+594"));
        nameAndCode.add(new CountryNameAndCode("French Polynesia","+689"));
        nameAndCode.add(new CountryNameAndCode("Gabon","+241"));
        nameAndCode.add(new CountryNameAndCode("Gambia","+220"));
        nameAndCode.add(new CountryNameAndCode("Georgia","+995"));
        nameAndCode.add(new CountryNameAndCode("Germany","+49"));
        nameAndCode.add(new CountryNameAndCode("Ghana","+233"));
        nameAndCode.add(new CountryNameAndCode("Gibraltar","+350"));
        nameAndCode.add(new CountryNameAndCode("Greece","+30"));
        nameAndCode.add(new CountryNameAndCode("Greenland","+299"));
        nameAndCode.add(new CountryNameAndCode("Grenada","+1473"));
        nameAndCode.add(new CountryNameAndCode("Guadeloupe","+590"));
        nameAndCode.add(new CountryNameAndCode("Guam","+1671"));
        nameAndCode.add(new CountryNameAndCode("Guatemala","+502"));
        nameAndCode.add(new CountryNameAndCode("Guinea","+224"));
        nameAndCode.add(new CountryNameAndCode("Guinea-Bissau","+245"));
        nameAndCode.add(new CountryNameAndCode("Guyana","+592"));
        nameAndCode.add(new CountryNameAndCode("Hati","+509"));
        nameAndCode.add(new CountryNameAndCode("Honduras","+504"));
        nameAndCode.add(new CountryNameAndCode("Hongkong","+852"));
        nameAndCode.add(new CountryNameAndCode("Hungary","+36"));
        nameAndCode.add(new CountryNameAndCode("Iceland","+354"));
        // Names from here to "ivory Coast" begin with a lowercase letter. String's natural
        // ordering puts lowercase after uppercase, so Collections.sort on this list would move
        // these seven entries after every capitalised name. As built, the list keeps them between
        // "Iceland" and "Jamica".
        nameAndCode.add(new CountryNameAndCode("india","+91"));
        nameAndCode.add(new CountryNameAndCode("indonesia","+62"));
        nameAndCode.add(new CountryNameAndCode("iran","+98"));
        nameAndCode.add(new CountryNameAndCode("iraq","+964"));
        nameAndCode.add(new CountryNameAndCode("ireland","+353"));
        nameAndCode.add(new CountryNameAndCode("isle of Man","+44"));
        nameAndCode.add(new CountryNameAndCode("israel","+972"));
        nameAndCode.add(new CountryNameAndCode("italy","+39"));
        nameAndCode.add(new CountryNameAndCode("ivory Coast","+225"));
        nameAndCode.add(new CountryNameAndCode("Jamica","+1876"));
        nameAndCode.add(new CountryNameAndCode("Japan","+81"));
        nameAndCode.add(new CountryNameAndCode("Jordan","+962"));
        nameAndCode.add(new CountryNameAndCode("",""));
        nameAndCode.add(new CountryNameAndCode("",""));
        nameAndCode.add(new CountryNameAndCode("",""));
        nameAndCode.add(new CountryNameAndCode("",""));



        // The Asian list has 45 names and is the longest of the five region lists. Its order is
        // the insertion order below, not alphabetical.
        Asian_country.add("Afghanistan");
        Asian_country.add("India");
        Asian_country.add("Indonesia");
        Asian_country.add("Vietnam");
        Asian_country.add("Thailand");
        Asian_country.add("Saudi Arabia");
        Asian_country.add("Malaysia");
        Asian_country.add("Philippines");
        Asian_country.add("Iraq");
        Asian_country.add("Pakistan");
        Asian_country.add("Bangladesh");
        Asian_country.add("Combodia");
        Asian_country.add("Korea");
        Asian_country.add("China");
        Asian_country.add("Turkey");
        Asian_country.add("Kuwait");
        Asian_country.add("Kazakhstan");
        Asian_country.add("Taiwan");
        Asian_country.add("Nepal");
        Asian_country.add("Singapore");
        Asian_country.add("UAE");
        Asian_country.add("Japan");
        Asian_country.add("Hongkong");
        Asian_country.add("Qatar");
        Asian_country.add("Laos");
        Asian_country.add("Jordan");
        Asian_country.add("Iran");
        Asian_country.add("Kyrgyzstan");
        Asian_country.add("Lebanon");
        Asian_country.add("Oman");
        Asian_country.add("Bahrain");
        Asian_country.add("Brunei");
        Asian_country.add("Azerbaijan");
        Asian_country.add("Georgia");
        Asian_country.add("Pelestine");
        Asian_country.add("Israel");
        Asian_country.add("Cyprus");
        Asian_country.add("Syria");
        Asian_country.add("Uzbekistan");
        Asian_country.add("Armenia");
        Asian_country.add("Burma");
        Asian_country.add("Maldives");
        Asian_country.add("Macao");
        Asian_country.add("Sri Lanka");
        Asian_country.add("Tajikistan");

        // The European list has 27 names, stored in the order added.
        Europe_country.add("Russia");
        Europe_country.add("UK");
        Europe_country.add("Germany");
        Europe_country.add("Ukraine");
        Europe_country.add("France");
        Europe_country.add("Itly");
        Europe_country.add("Romania");
        Europe_country.add("Belarus");
        Europe_country.add("Spain");
        Europe_country.add("Sweeden");
        Europe_country.add("Greece");
        Europe_country.add("Belgium");
        Europe_country.add("Norway");
        Europe_country.add("Denmark");
        Europe_country.add("Finland");
        Europe_country.add("Netherlands");
        Europe_country.add("Czech");
        Europe_country.add("Switzerland");
        Europe_country.add("Poland");
        Europe_country.add("Portugal");
        Europe_country.add("Ireland");
        Europe_country.add("Austria");
        Europe_country.add("Moldova");
        Europe_country.add("Latvia");
        Europe_country.add("Hungary");
        Europe_country.add("Bulgaria");
        Europe_country.add("Slovakia");


        // The African list has nine names.
        Africa_county.add("Egypt");
        Africa_county.add("Morocco");
        Africa_county.add("Algeria");
        Africa_county.add("Libya");
        Africa_county.add("Tunisia");
        Africa_county.add("Sudan");
        Africa_county.add("South Africa");
        Africa_county.add("Angola");
        Africa_county.add("Kenya");

        // The Oceania list has only two names.
        Oceania_country.add("Australia");
        Oceania_country.add("New Zealand");

        // The American list has eleven names. Some entries use short forms such as "USA" and
        // "Dominica Rep.", which do not match the full names used in nameAndCode.
        American_County.add("USA");
        American_County.add("Brazil");
        American_County.add("Mexico");
        American_County.add("Canada");
        American_County.add("Colombia");
        American_County.add("Argentina");
        American_County.add("Peru");
        American_County.add("Chile");
        American_County.add("Dominica Rep.");
        // "Netherlands" is also in the European list, so a name can belong to more than one
        // region. The lists do not split countries into separate groups, and counting names across
        // all five lists would count this one twice.
        American_County.add("Netherlands");
        American_County.add("Panama");

    }
}
