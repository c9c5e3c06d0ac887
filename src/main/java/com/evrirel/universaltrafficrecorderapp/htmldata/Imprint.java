/*
 * Supplies a legal-notice block as a ready HTML fragment, chosen by a locale key. The constructor
 * fills every public final field with one fragment per market, a few of which come as a
 * native-language and English pair. The static get method builds an instance, reads the current
 * language code from LanguageHelper, and switches on the key it is given. For the paired markets
 * and for en_CA, that language code decides which of the two fragments is returned. Any key
 * without an exact case falls through to the UK fragment, so a non-null key always yields a
 * non-null string.
 */
package com.evrirel.universaltrafficrecorderapp.htmldata;

import com.evrirel.universaltrafficrecorderapp.helper.LanguageHelper;

import java.util.Locale;

/**
 * Every fragment is a concatenation of string literals only, so Java folds each into a single
 * compile-time constant. All instances therefore refer to the same interned strings, and
 * construction only assigns references. The fields are instance members rather than static, so
 * reading one needs an instance, which get creates on each call.
 */
public class Imprint {

    /**
     * A field with an _EN suffix is the English alternative to the field of the same name without
     * it; get picks between the pair by comparing the current language code with the key.
     */
    public final String KOREA;
    public final String KOREA_EN;
    public final String AUSTRALIA;
    public final String RUSSIA;
    public final String RUSSIA_EN;
    public final String JAPAN;
    public final String JAPAN_EN;
    public final String SINGAPORE;
    /**
     * Holds the fragment get returns under key en_CA when the language code is fr; CANADA_EN
     * covers every other code.
     */
    public final String CANADA_FR;
    public final String CANADA_EN;
    /**
     * TAIWAN and TAIWAN_EN are reached through the key #Hant, not through a language_REGION key
     * like the other markets.
     */
    public final String TAIWAN;
    public final String TAIWAN_EN;
    public final String IRELAND;
    public final String POLAND;
    public final String SOUTH_AFRICA;
    public final String THAILAND;
    public final String MALAYSIA;
    public final String ESTONIA;
    public final String BRAZIL;
    public final String MEXICO;
    public final String SPAIN;
    public final String GERMANY;
    public final String PERU;
    public final String HONGKONG;
    public final String BULGARIA;
    public final String NEW_ZEALAND;
    /**
     * Doubles as the fallback: get returns UK for any key that has no case of its own.
     */
    public final String UK;

    /**
     * Java requires each blank final field to be assigned exactly once here. A field added above
     * without an assignment in this constructor stops the class from compiling.
     */
    public Imprint() {

        // The runs of &nbsp; pad the short labels so the colons line up when rendered.
        KOREA = "<p>Audi&nbsp;Korea&nbsp;<br />" +
                "주&nbsp;&nbsp;&nbsp;&nbsp;소 :&nbsp;서울시 강남구 청담동 68-5 신영빌딩 7층<br />" +
                "대표전화: 02-6009-0000<br />" +
                "F&nbsp;&nbsp;a&nbsp; x : 02-6009-0099<br />" +
                "E-mail : <a href=\"mailto:master@audi-ccc.co.kr\">master@audi-ccc.co.kr</a></p>";

        // Returned for key ko when the language code is anything other than ko.
        KOREA_EN = "<p>Audi Korea, <br />" +
                "68-5 Cheongdam-dong, Gangnam-gu, Seoul, Shinyoung Building, 7th floor <br />" +
                        "Telephone: 02-6009-0000, <br />" +
                "email:<a href=\"mailto:master@audi-ccc.co.kr\">master@audi-ccc.co.kr</a></p>";

        // Has no alternative form and is returned only for the exact key en_AU.
        AUSTRALIA = "<p>Audi Australia Pty Ltd, <br />" +
                "Level 7, 895 South Dowling Street; Zetland, NSW 2017<br />" +
                        "Phone: 1800 50 AUDI (2834), <br />" +
                "E-Mail: <a href=\"mailto:customerassistance@audi-info.com.au\">customerassistance@audi-info.com.au</a></p>";

        // This is a multi-paragraph fragment. Each closing </p> is followed by \n before the next
        // <p>, and the longer fragments below use the same joining. A <p><br /> opening adds a
        // blank line above the block that follows.
        RUSSIA = "<p>Russia<br />" +
                "Контактные данные<br />" +
                "Ауди Россия &ndash; подразделение ООО &laquo;ФОЛЬКСВАГЕН Групп Рус&raquo;, " +
                "официального импортера автомобилей марки АУДИ АГ в России.</p>\n" +
                "<p><br />" +
                "Адрес:<br />" +
                "117485, Россия, Москва, ул. Обручева, д. 30/1.</p>\n" +
                "<p><br />" +
                "Информационный центр Audi:<br />" +
                "Телефон для Москвы и для звонков из-за границы: (495) 775-88-88.<br />" +
                "Телефон для звонков из регионов России: 8 (800) 200-23-33.<br />" +
                "Email: <a href=\"mailto:hotline@audi.ru\">hotline@audi.ru</a></p>";

        // Quote marks inside the text are escaped as \" in the Java literal, while the native form
        // draws its quotes with &laquo; and &raquo; entities.
        RUSSIA_EN = "<p>Audi Russia - a division of LLC \"Volkswagen Group Rus\", <br />" +
                "117485, Russia, Moscow, ul. Obruchev, d. 30/1., <br />" +
                "Telephone: : (495) 775-88-88<br />" +
                "Email: <a href=\"mailto:hotline@audi.ru\">hotline@audi.ru</a></p>";

        // The native text keeps its characters directly in the literal rather than as entities.
        // javac must read this source in the encoding it was saved in, or these characters are
        // garbled.
        JAPAN = "<p>Japan<br />" +
                "【商号】 アウディ ジャパン 株式会社 （英文表記 Audi Japan KK）</p>\n" +
                "<p>＜所在地＞<br />" +
                "〒140-0001<br />" +
                "東京都品川区北品川4-7-35 御殿山トラストタワー16階<br />" +
                "TEL 0120-598106（フリーダイアル）</p>";

        // Returned for key ja when the language code is anything other than ja.
        JAPAN_EN = "<p>Audi Japan, <br />" +
                "Yubinbango140-0001, Shinagawa-ku, Tokyo Kitashinagawa 4-7-35 Gotenyama Trust Tower 16th floor <br />" +
                "Telephone: 0120-598106</p>";

        // Has a single form and is matched only by the exact key en_SG.
        SINGAPORE = "<p>Singapore, <br />" +
                "Premium Automobiles Pte Ltd (Reg No 199902271W) 55 Ubi Road 1 Road Singapore 408699.</p>";

        // Returned for key en_CA only when the language code is fr, which get derives from
        // Locale.FRANCE.
        CANADA_FR = "<p>AudiCanada, <br />" +
                "777 BaylyStreet, West, Ajax, Ontario, L1S 7G7, <br />" +
                "Telephone: 1-800-822-AUDI (2834), <br />" +
                "Email: <a href=\"mailto:audicarecanada@audi.ca\">audicarecanada@audi.ca</a></p>";

        // Returned for key en_CA for every language code except fr.
        CANADA_EN = "<p>AudiCanada, <br />" +
                "777 BaylyStreet, West, Ajax, Ontario, L1S 7G7, <br />" +
                "Telephone: 1-800-822-AUDI (2834), <br />" +
                "Email: <a href=\"mailto:audicarecanada@audi.ca\">audicarecanada@audi.ca</a></p>";

        // Returned only when the key and the language code both equal #Hant; any other code gives
        // TAIWAN_EN.
        TAIWAN = "<p>奧迪大眾台灣有限公司，<br />" +
                "以AUDI TW為例，註冊地址台灣台北市松崗路1號15F<br />" +
                "電話號碼: 0809 09 2834<br />" +
                "電子郵件:&nbsp;<a href=\"mailto:ask@auditw.com.tw\">ask@auditw.com.tw</a></p>";

        TAIWAN_EN = "<p>Audi Volkswagen Taiwan Co., Ltd., <br />" +
                "trading as AUDI TW whose registered office is at 15F, No. 1 Songgoa Rd. Taipei, Taiwan, <br />" +
                "Telephone number: 0809 09 2834<br />" +
                "E-mail: <a href=\"mailto:ask@auditw.com.tw\">ask@auditw.com.tw</a></p>";

        // Has a single form and is matched only by the exact key en_IE.
        IRELAND = "<p>Audi Ireland, <br />" +
                "Addresse: Block C, Liffey Valley Office Campus, Dublin 22, Republic of Ireland. <br />" +
                        "Phone contact: 1850 812 760</p>";

        // Ends with a second paragraph stating the governing law and courts. Several fragments
        // below share this two-paragraph shape, joined by \n.
        POLAND = "<p><strong>Dział Audi / Audi Division </strong><br />" +
                        "<strong>Volkswagen Group Polska Sp. z o.o</strong><br />" +
                        "Registered Adress:<br />" +
                        "ul. Krańcowa 44<br />" +
                        "61-037 Poznań<br />" +
                "Polska<br />" +
                "Phone: +48 &ndash; 61 627 3126<br />" +
                "Fax: +48 - 61 627 3149<br />" +
                "<strong>Website: <a href=\"http://www.audi.pl\">www.audi.pl</a></strong></p>\n" +
                "<p>This imprint is governed by the laws of Poland. The courts of Poland shall have exclusive jurisdiction.</p>";

        // Selected by the bare language key af. A region key such as en_ZA has no case of its own
        // and ends at UK instead.
        SOUTH_AFRICA = "<p>Audi<br />" +
                "South Africa<br />" +
                "A Division of Volkswagen of South Africa (Pty) Ltd<br />" +
                "(Reg No 1946/023458/07)<br />" +
                "Registered Adress:<br />" +
                "103 Algoa Road<br />" +
                "Uitenhage, 6229<br />" +
                "Phone: +27 &ndash; 41 &ndash; 994 4111<br />" +
                "Fax: +27 &ndash; 41 994 5437<br />" +
                "Website: <a href=\"http://www.audi.co.za\">www.audi.co.za</a></p>\n" +
                "<p>This imprint is governed by the laws of the Republic of South Africa. The courts of the Republic of South Africa shall have exclusive jurisdiction.</p>";

        // The link carries both a title and an href attribute, and each value needs escaped quotes
        // inside the Java literal. Matched by key th.
        THAILAND = "<p><strong>Audi</strong><br />" +
                "<strong>Thailand</strong><br />" +
                "Registered Adress:<br />" +
                "1752 New Petchburi Rd.,<br />" +
                "Bangkapi, Huaykwang,<br />" +
                "Bangkok 10310<br />" +
                "Thailand<br />" +
                "Phone: +66 &ndash; 2023 &ndash; 4888<br />" +
                "Fax: +66 &ndash; 2003 - 8787<br />" +
                "<strong>Website: <a title=\"www.audi.co.th\" href=\"http://www.audi.co.th\">www.audi.co.th</a></strong></p>\n" +
                "<p>This imprint is governed by the laws of the Kingdom of Thailand. The courts of the Kingdom of Thailand shall have exclusive jurisdiction.</p>";

        // Matched by the bare language key ms.
        MALAYSIA = "<p><strong>Audi</strong><br />" +
                "<strong>Malaysia</strong><br />" +
                "<strong>A Division of Volkswagen Group Malaysia</strong><br />" +
                "Registered Adress:<br />" +
                "Wisma Volkswagen<br />" +
                "No. 7, Lorong Maarof Bangsar<br />" +
                "59100 Kuala Lumpur<br />" +
                "Malaysia<br />" +
                "Phone: +603-2685 6313<br />" +
                "Email: <a title=\"customercare@evrirel.com.my\" href=\"mailto:customercare@evrirel.com.my\">customercare@evrirel.com.my</a></p>\n" +
                "<p>This imprint is governed by the laws of Malaysia. The courts of Malaysia shall have exclusive jurisdiction.</p>";

        // Named entities such as &Uuml; and &otilde; keep the accented letters out of the Java
        // literal, so the view that renders this must decode HTML entities. Matched by key et.
        ESTONIA = "<p><strong>Al Mare Auto O&Uuml;.</strong><br />" +
                "Registered Adress:<br />" +
                "M&otilde;isa 4, <br />" +
                "13522 Tallinn, <br />" +
                "Estonia <br />" +
                "Phone: +372 615 4190<br />" +
                "Email: <a href=\"mailto:audi@audi.ee\">audi@audi.ee</a></p>\n" +
                "<p>This imprint is governed by the laws of Estonia. The courts of Estonia shall have exclusive jurisdiction.</p>";

        // Matched only by the bare key pt. A key of pt_PT or pt_BR has no case, so it falls to UK
        // rather than landing here.
        BRAZIL = "<p>Audi do Brasil Ind&uacute;stria e Com&eacute;rcio<br />" +
                "de Ve&iacute;culos Ltda.</p>\n" +
                "<p>WT Morumbi - 14&ordm; andar - Torre A<br />" +
                "Avenida das Na&ccedil;&otilde;es Unidas, 14261<br />" +
                "04794-000 - S&atilde;o Paulo - SP, Brazil</p>\n" +
                "<p>e-mail: &nbsp; &nbsp; <a href=\"mailto:audi@evrirel.com.br\">audi@evrirel.com.br</a><br />" +
                "website: &nbsp; <a href=\"http://www.evrirel.com.br\">www.evrirel.com.br</a></p>\n" +
                "<p>This imprint is governed by the laws of Brasil. The courts of Brasil shall have exclusive jurisdiction.</p>";

        // es_MX has its own case, separate from es, so a Mexican Spanish key gets this fragment
        // instead of SPAIN.
        MEXICO = "<p>Audi de M&eacute;xico<br />" +
                "Edificio VW Bank<br />" +
                "Km 116 + 900<br />" +
                "Autopista M&eacute;x &ndash; Pue&nbsp;<br />" +
                "San Lorenzo, Almecatla<br />" +
                "Cuautlancingo, Puebla<br />" +
                "C.P. 72700, Puebla</p>\n" +
                "<p><a href=\"mailto:audi@evrirel.com.mx\">audi@evrirel.com.mx</a><br />" +
                "<a href=\"http://www.evrirel.com.mx\">http://www.evrirel.com.mx</a></p>\n" +
                "<p>This imprint is governed by the laws of M&eacute;xico. The courts of M&eacute;xico shall have exclusive jurisdiction.</p>";


        // Despite the field name, the text is English and describes the head-office entity. get
        // returns it for the bare key es only.
        SPAIN = "<p><strong>AUDI AG</strong></p>\n" +
                "<p>AUDI AG<br />" +
                "Auto-Union-Strasse 1<br />" +
                "85045 Ingolstadt</p>\n" +
                "<p>Phone: +49 (0) 841-89-39777<br />" +
                "E-mail: <a href=\"mailto:contact.person@mail.example\">contact.person@mail.example</a></p>\n" +
                "<p>AUDI AG is a stock corporation under German law, the headoffice is located in Ingolstadt (Germany).</p>\n" +
                "<p><strong>Chairman of the Supervisory Board:</strong> Herbert Diess</p>\n" +

                "<p><br /><strong>Board of Management:</strong></p>\n" +

                "<p>Abraham Schot<br />" +
                "Wendelin G&ouml;bel<br />" +
                "Peter K&ouml;ssler<br />" +
                "Bernd Martens<br />" +
                "Alexander Seitz<br />" +
                "Peter Mertens<br />" +
                "Hans-Joachim Rothenpieler</p>\n" +

                "<p>AUDI AG is registered in the commercial register of the Amtsgericht (local court) Ingolstadt under the number HR B 1.</p>\n" +
                "<p>The VAT registration number of AUDI AG is DE811115368.</p>\n" +
                "<p>AUDI AG does not commit to nor is it obliged to participate in the alternative dispute resolution for consumer disputes in front of a consumer dispute resolution entity.</p>";


        // German-language text, returned for key de; a key such as de_AT has no case and ends at
        // UK.
        GERMANY = "<p>AUDI AG</p>\n" +
                "<p>Postanschrift:<br />" +
                "AUDI AG<br />" +
                "Auto-Union-Stra&szlig;e 1<br />" +
                "85045 Ingolstadt<br />" +
                "Telefon: +49 (0) 84189 &ndash; 0<br />" +
                "Telefax: +49 (0) 84189 &ndash; 32524<br />" +
                "E-Mail: <a href=\"mailto:kundenbetreuung@audi.de\">kundenbetreuung@audi.de</a></p>\n" +
                "<p>Die AUDI AG ist eine Aktiengesellschaft deutschen Rechts mit Hauptsitz in Ingolstadt.</p>\n" +
                "<p>Vorsitzender des Aufsichtsrats: Herbert Diess</p>\n" +
                "<p>Vorstand:<br />" +
                "Abraham Schot (Vorsitzender, kommissarisch)<br />" +
                "Wendelin G&ouml;bel<br />" +
                "Peter K&ouml;ssler<br />" +
                "Bernd Martens<br />" +
                "Hans-Joachim Rothenspieler<br />" +
                "Alexander Seiz</p>\n" +
                "<p>Die AUDI AG ist im Handesregister des Amtsgerichts Ingolstadt unter der Nummer HR B 1 eingetragen.</p>\n" +
                "<p>Die Umsatzsteueridentifikationsnummer der AUDI AG ist DE81115368.</p>\n" +
                "<p>Plattform der EU-Kommission zur Online-Streitbeilegung:<br />" +
                "<a href=\"http://www.ec.europa.eu/consumers/odr\">www.ec.europa.eu/consumers/odr</a></p>\n" +
                "<p>Die AUDI AG ist zur Teilnahme an einem Streitbeilegungsverfahren vor einer Verbraucherschlichtungsstelle weder bereit noch dazu verpflichtet.</p>";

        // A paragraph holding only &nbsp; keeps the height of a blank line, where an empty <p></p>
        // would usually collapse. Matched by key es_PE.
        PERU = "<p>Euromotors Per&uacute;</p>\n" +
                "<p>Av. Domingo Oru&eacute; 973 Surquillo</p>\n" +
                "<p>Lima - Per&uacute;, 15023</p>\n" +
                "<p>&nbsp;</p>\n" +
                "<p><a href=\"http://www.evrirel.com.pe\">http://www.evrirel.com.pe</a></p>\n" +
                "<p><a href=\"mailto:sales.contact@mail.example\">sales.contact@mail.example</a></p>\n" +
                "<p>&nbsp;</p>\n" +
                "<p>This imprint is governed by the laws of Peru. The courts of Peru shall have exclusive jurisdiction.</p>";

        // Ends with an &nbsp; spacer paragraph, so a blank line follows the address when this is
        // rendered. Matched by key zh_HK.
        HONGKONG = "<p>Company name: Volkswagen Group Hong Kong Ltd &ndash; Audi Hong Kong</p>\n" +
                "<p>Email: <a href=\"mailto:customercare@evrirel.com.hk\">customercare@evrirel.com.hk</a></p>\n" +
                "<p>Telephone: +852 3465 0000</p>\n" +
                "<p>Address: 8/F, Tower A, Billion Centre, 1 Wang Kwong Road, Kowloon Bay, Hong Kong</p>\n" +
                "<p>&nbsp;</p>";

        // The span class attribute is carried along as plain markup and has no effect unless a
        // stylesheet defines it. Matched by key bg.
        BULGARIA = "<p><strong>Porsche BG EOOD</strong></p>\n" +
                "<p><strong>Bulgaria<span class=\"Apple-converted-space\">&nbsp;</span></strong></p>\n" +
                "<p>Registered Adress:</p>\n" +
                "<p>Business Park</p>\n" +
                "<p>Mladost 4, building.7B, floor 4</p>\n" +
                "<p>Sofia, 1766</p>\n" +
                "<p>Phone: +359 2 80 71 400</p>\n" +
                "<p>Fax: +359 2 80&nbsp;71 409</p>\n" +
                "<p><strong>Website: <a href=\"http://www.porschebulgaria.bg\">www.porschebulgaria.bg</a></strong></p>\n" +
                "<p>&nbsp;</p>";

        // Each label is wrapped in <strong> inside its own paragraph, so every entry renders on a
        // separate line. Matched by key en_NZ.
        NEW_ZEALAND = "<p><strong>Company Name: </strong>European Motor Distributors Limited&nbsp;</p>\n" +
                "<p><strong>Email: </strong><a href=\"mailto:info@audi.co.nz\">info@audi.co.nz<span class=\"Apple-converted-space\">&nbsp;</span></a></p>\n" +
                "<p><strong>Telephone: </strong>+64-9-360-2911<span class=\"Apple-converted-space\">&nbsp;</span></p>\n" +
                "<p><strong>Fax: </strong>+64-9-355-3774<span class=\"Apple-converted-space\">&nbsp;</span></p>\n" +
                "<p><strong>Address: </strong>PO Box 959, Auckland, New Zealand</p>";

        // English text for the head-office entity. Besides the key for its own market, it is also
        // what every unmatched key receives.
        UK = "<p>AUDI AG</p>\n" +
                "<p>Mailing Address:<br />" +
                "AUDI AG<br />" +
                "Auto-Union-Stra&szlig;e 1<br />" +
                "85045 Ingolstadt<br />" +
                "Phone: +49 (0) 84189 &ndash; 0<br />" +
                "Fax: +49 (0) 84189 &ndash; 32524<br />" +
                "E-Mail: <a href=\"mailto:service@audi.de\">service@audi.de</a></p>\n" +
                "<p>AUDI AG is a stock corporation under German law, the headoffice is located in Ingolstadt (Germany).</p>\n" +
                "<p>Chairman of the Supervisory Board: Herbert Diess</p>\n" +
                "<p>Board of Management:<br />" +
                "Abraham Schot (Chairman, temporary)<br />" +
                "Wendelin G&ouml;bel<br />" +
                "Peter K&ouml;ssler<br />" +
                "Bernd Martens<br />" +
                "Hans-Joachim Rothenspieler<br />" +
                "Alexander Seiz</p>\n" +
                "<p>AUDI AG is registered in the commercial register of the Amtsgericht (local court) Ingolstadt under the number HR B 1.</p>\n" +
                "<p>The VAT registration number of AUDI AG is DE81115368.</p>\n" +
                "<p>The European Commission&acute;s platform for online dispute resolution:<br />" +
                "<a href=\"http://www.ec.europa.eu/consumers/odr\">www.ec.europa.eu/consumers/odr</a></p>\n" +
                "<p>AUDI AG does not commit to nor is obliged to participate in the alternative dispute resolution for consumer disputes in front of a consumer dispute resolution entity.</p>";

    }

    /**
     * Maps a locale key to one fragment. The String switch compares with equals, so case and
     * separator must match exactly: en_AU hits its case, while en-AU or EN_AU falls through to UK.
     * A null key makes the switch throw NullPointerException before any case is tried.
     */
    public static String get(String locale) {
        // Read once up front and used only by the ko, ru, ja, en_CA and #Hant cases to choose
        // between native and English text. Those cases call equals on it, so it must be non-null
        // whenever one of those keys is passed.
        String phoneLocalCode = LanguageHelper.getCodeWithoutRegion();
        // A new instance per call costs little, because its fields only point at constant strings.
        // Nothing is kept between calls.
        Imprint imprint = new Imprint();

        switch (locale) {
            case "ko": {
                // Native text is returned only when the language code equals the key itself. Key
                // ko with code ko gives KOREA; key ko with code en gives KOREA_EN.
                return phoneLocalCode.equals(locale) ? imprint.KOREA : imprint.KOREA_EN;
            }

            case "en_AU": {
                return imprint.AUSTRALIA;
            }

            case "ru": {
                return phoneLocalCode.equals(locale) ? imprint.RUSSIA : imprint.RUSSIA_EN;
            }

            case "ja": {
                return phoneLocalCode.equals(locale) ? imprint.JAPAN : imprint.JAPAN_EN;
            }

            case "en_SG": {
                return imprint.SINGAPORE;
            }

            // Locale.FRANCE.toString() is fr_FR, and splitting it on _ then taking index 0 yields
            // fr. So only a language code of exactly fr selects CANADA_FR; fr_CA or en both get
            // CANADA_EN.
            case "en_CA": {
                // FR
                if (phoneLocalCode.equals(Locale.FRANCE.toString().split("_")[0]))
                    return imprint.CANADA_FR;

                // EN
                else
                    return imprint.CANADA_EN;
            }

            // Both the key and the language code are compared against the literal #Hant. TAIWAN
            // therefore needs the helper to return exactly that text.
            case "#Hant": {
                return phoneLocalCode.equals(locale) ? imprint.TAIWAN : imprint.TAIWAN_EN;
            }

            case "en_IE": {
                return imprint.IRELAND;
            }

            case "pl": {
                return imprint.POLAND;
            }

            // af is matched as a bare language code, not as a region.
            case "af": {
                return imprint.SOUTH_AFRICA;
            }

            case "th": {
                return imprint.THAILAND;
            }

            case "ms": {
                return imprint.MALAYSIA;
            }

            case "et": {
                return imprint.ESTONIA;
            }

            // An exact bare-language match: pt_BR passed as the key would not reach this case.
            case "pt": {
                return imprint.BRAZIL;
            }

            case "es_MX": {
                return imprint.MEXICO;
            }

            // Separate from es_MX and es_PE above, so only the bare key es lands here; es_AR
            // matches neither and falls to UK.
            case "es": {
                return imprint.SPAIN;
            }

            case "de": {
                return imprint.GERMANY;
            }

            case "es_PE": {
                return imprint.PERU;
            }

            case "zh_HK": {
                return imprint.HONGKONG;
            }

            case "bg": {
                return imprint.BULGARIA;
            }

            case "en_NZ": {
                return imprint.NEW_ZEALAND;
            }

            // Reached for any other non-null key, for example en, en_GB, en_US or fr. This makes
            // UK the generic English text as well as a market fragment.
            default: {
                return imprint.UK;
            }
        }

    }
}
