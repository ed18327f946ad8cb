/*
 * Maps a one-byte language code to an English language name through one static method, returning
 * "unknown" for any value it does not list. Codes 1 to 136 each have a name. A Java byte is
 * signed, so the entries past 127 are matched on the unsigned value. The byte it takes has the
 * same form as the language code PetVariableFormat reads at offset 39 of the variable bindings.
 */
package Gbt.server.pet;

/**
 * Has no fields and keeps no state, so results depend only on the argument and calls can come in
 * any order.
 */
public class LanguageCode
{
	/**
	 * Walks the if/else chain from the top and stops at the first match, so each code yields
	 * exactly one name. Codes 1 to 127 are compared directly because those byte values are
	 * positive in Java. Input 0 matches nothing and falls through to the default. So do the bytes
	 * whose unsigned value is 137 to 255 (signed -119 to -1).
	 */
	public static String trans(byte code)
	{
		// Default kept when no branch matches, e.g. code 0 or byte 0x95 (unsigned 149), so every
		// input yields a non-null string.
		String result = "unknown";
		if (code == 1){
			result = "Afar";
		}
		else if (code == 2){
			result = "Abkhazian";
		}
		else if (code == 3){
			result = "Afrikaans";
		}
		else if (code == 4){
			result = "Amharic";
		}
		else if (code == 5){
			result = "Arabic";
		}
		else if (code == 6){
			result = "Assamese";
		}
		else if (code == 7){
			result = "Aymara";
		}
		else if (code == 8){
			result = "Azerbaijani";
		}
		else if (code == 9){
			result = "Bashkir";
		}
		else if (code == 10){
			result = "Byelorussian";
		}
		else if (code == 11){
			result = "Bulgarian";
		}
		else if (code == 12){
			result = "Bihari";
		}
		else if (code == 13){
			result = "Bislama";
		}
		else if (code == 14){
			result = "Bengali";
		}
		else if (code == 15){
			result = "Tibetan";
		}
		else if (code == 16){
			result = "Breton";
		}
		else if (code == 17){
			result = "Catalan";
		}
		else if (code == 18){
			result = "Corsican";
		}
		else if (code == 19){
			result = "Czech";
		}
		else if (code == 20){
			result = "Welsh";
		}
		else if (code == 21){
			result = "Danish";
		}
		else if (code == 22){
			result = "German";
		}
		else if (code == 23){
			result = "Bhutani";
		}
		else if (code == 24){
			result = "Greek";
		}
		else if (code == 25){
			result = "English";
		}
		else if (code == 26){
			result = "Esperanto";
		}
		else if (code == 27){
			result = "Spanish";
		}
		else if (code == 28){
			result = "Estonian";
		}
		else if (code == 29){
			result = "Basque";
		}
		else if (code == 30){
			result = "Persian";
		}
		else if (code == 31){
			result = "Finnish";
		}
		else if (code == 32){
			result = "Fiji";
		}
		else if (code == 33){
			result = "Faeroese";
		}
		else if (code == 34){
			result = "French";
		}
		else if (code == 35){
			result = "Frisian";
		}
		else if (code == 36){
			result = "Irish";
		}
		else if (code == 37){
			result = "Scots Gaelic";
		}
		else if (code == 38){
			result = "Galician";
		}
		else if (code == 39){
			result = "Guarani";
		}
		else if (code == 40){
			result = "Gujarati";
		}
		else if (code == 41){
			result = "Hausa";
		}
		else if (code == 42){
			result = "Hindi";
		}
		else if (code == 43){
			result = "Croatian";
		}
		else if (code == 44){
			result = "Hungarian";
		}
		else if (code == 45){
			result = "Armenian";
		}
		else if (code == 46){
			// Interlingua (46) and Interlingue (47) differ by one letter, so code that compares
			// the returned text has to compare it exactly.
			result = "Interlingua";
		}
		else if (code == 47){
			result = "Interlingue";
		}
		else if (code == 48){
			result = "Inupiak";
		}
		else if (code == 49){
			result = "Indonesian";
		}
		else if (code == 50){
			result = "Icelandic";
		}
		else if (code == 51){
			result = "Italian";
		}
		else if (code == 52){
			result = "Hebrew";
		}
		else if (code == 53){
			result = "Japanese";
		}
		else if (code == 54){
			result = "Yiddish";
		}
		else if (code == 55){
			result = "Javanese";
		}
		else if (code == 56){
			result = "Georgian";
		}
		else if (code == 57){
			result = "Kazakh";
		}
		else if (code == 58){
			result = "Greenlandic";
		}
		else if (code == 59){
			result = "Cambodian";
		}
		else if (code == 60){
			result = "Kannada";
		}
		else if (code == 61){
			result = "Korean";
		}
		else if (code == 62){
			result = "Kashmiri";
		}
		else if (code == 63){
			result = "Kurdish";
		}
		else if (code == 64){
			result = "Kirghiz";
		}
		else if (code == 65){
			result = "Latin";
		}
		else if (code == 66){
			result = "Lingala";
		}
		else if (code == 67){
			result = "Laothian";
		}
		else if (code == 68){
			result = "Lithuanian";
		}
		else if (code == 69){
			result = "Latvian";
		}
		else if (code == 70){
			result = "Malagasy";
		}
		else if (code == 71){
			result = "Maori";
		}
		else if (code == 72){
			result = "Macedonian";
		}
		else if (code == 73){
			result = "Malayalam";
		}
		else if (code == 74){
			result = "Mongolian";
		}
		else if (code == 75){
			result = "Moldavian";
		}
		else if (code == 76){
			result = "Marathi";
		}
		else if (code == 77){
			result = "Malay";
		}
		else if (code == 78){
			result = "Maltese";
		}
		else if (code == 79){
			result = "Burmese";
		}
		else if (code == 80){
			result = "Nauru";
		}
		else if (code == 81){
			result = "Nepali";
		}
		else if (code == 82){
			result = "Dutch";
		}
		else if (code == 83){
			result = "Norwegian";
		}
		else if (code == 84){
			result = "Occitan";
		}
		else if (code == 85){
			result = "Oromo";
		}
		else if (code == 86){
			result = "Oriya";
		}
		else if (code == 87){
			result = "Punjabi";
		}
		else if (code == 88){
			result = "Polish";
		}
		else if (code == 89){
			result = "Pashto";
		}
		else if (code == 90){
			result = "Portuguese";
		}
		else if (code == 91){
			result = "Quechua";
		}
		else if (code == 92){
			result = "Rhaeto-Romance";
		}
		else if (code == 93){
			result = "Kirundi";
		}
		else if (code == 94){
			result = "Romanian";
		}
		else if (code == 95){
			result = "Russian";
		}
		else if (code == 96){
			result = "Kinyarwanda";
		}
		else if (code == 97){
			result = "Sanskrit";
		}
		else if (code == 98){
			result = "Sindhi";
		}
		else if (code == 99){
			result = "Sangro";
		}
		else if (code == 100){
			// Croatian (43), Serbo-Croatian (100) and Serbian (108) are three separate codes with
			// distinct names.
			result = "Serbo-Croatian";
		}
		else if (code == 101){
			result = "Singhalese";
		}
		else if (code == 102){
			result = "Slovak";
		}
		else if (code == 103){
			result = "Slovenian";
		}
		else if (code == 104){
			result = "Samoan";
		}
		else if (code == 105){
			result = "Shona";
		}
		else if (code == 106){
			result = "Somali";
		}
		else if (code == 107){
			result = "Albanian";
		}
		else if (code == 108){
			result = "Serbian";
		}
		else if (code == 109){
			result = "Siswati";
		}
		else if (code == 110){
			result = "Sesotho";
		}
		else if (code == 111){
			result = "Sudanese";
		}
		else if (code == 112){
			result = "Swedish";
		}
		else if (code == 113){
			result = "Swahili";
		}
		else if (code == 114){
			result = "Tamil";
		}
		else if (code == 115){
			result = "Tegulu";
		}
		else if (code == 116){
			result = "Tajik";
		}
		else if (code == 117){
			result = "Thai";
		}
		else if (code == 118){
			result = "Tigrinya";
		}
		else if (code == 119){
			result = "Turkmen";
		}
		else if (code == 120){
			result = "Tagalog";
		}
		else if (code == 121){
			result = "Setswana";
		}
		else if (code == 122){
			result = "Tonga";
		}
		else if (code == 123){
			result = "Turkish";
		}
		else if (code == 124){
			result = "Tsonga";
		}
		else if (code == 125){
			result = "Tatar";
		}
		else if (code == 126){
			result = "Twi";
		}
		else if (code == 127){
			// 127 is the largest value a Java byte holds as a positive number, so this is the last
			// entry that can be compared without masking.
			result = "Ukrainian";
		}
		// codes above 127 arrive as negative bytes
		else if ((code & 0xFF) == 128){
			// Worked case: byte 0x80 is -128 in Java, and -128 & 0xFF is 128, so it selects Urdu.
			result = "Urdu";
		}
		else if ((code & 0xFF) == 129){
			result = "Uzbek";
		}
		else if ((code & 0xFF) == 130){
			result = "Vietnamese";
		}
		else if ((code & 0xFF) == 131){
			result = "Volapuk";
		}
		else if ((code & 0xFF) == 132){
			result = "Wolof";
		}
		else if ((code & 0xFF) == 133){
			result = "Xhosa";
		}
		else if ((code & 0xFF) == 134){
			result = "Yoruba";
		}
		else if ((code & 0xFF) == 135){
			result = "Chinese";
		}
		else if ((code & 0xFF) == 136){
			// Byte 0x88 is -120 and masks to 136, the highest code with a name. The next byte,
			// -119, masks to 137 and falls through to "unknown".
			result = "Zulu";
		}
		// Only this local is ever assigned, so the call has no side effects.
		return result;
	}
}
