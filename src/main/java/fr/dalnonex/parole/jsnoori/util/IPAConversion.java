/*
 * Turns an array of integer symbol codes into a Unicode string of phonetic characters, one code at
 * a time. Codes up to 31 are copied as raw characters. Codes from 32 upward go through a fixed
 * switch table that appends one or two characters each. Any code the table does not list becomes a
 * question mark. The single static method keeps no state between calls.
 */
package fr.dalnonex.parole.jsnoori.util;

public class IPAConversion {

    /**
     * Reads exactly the first length entries of codes, so length must not exceed codes.length or
     * the loop throws ArrayIndexOutOfBoundsException. A length of 0 returns an empty string. The
     * result can be longer than length because some codes, such as 67 or 128, append two
     * characters.
     */
    public final static String convertIPAKiel(int codes[], int length) {
        // The capacity is only a starting size; StringBuffer grows on its own when two-character
        // codes push the text past length.
        StringBuffer sb = new StringBuffer(length);
        for (int j = 0; j < length; j++) {
            // Negative codes also take this branch, and the char cast keeps their low 16 bits, so
            // -1 becomes U+FFFF rather than '?'.
            if (codes[j] <= 31) {
                // Control-range codes pass through unchanged, e.g. 9 gives a tab and 10 a newline,
                // so line breaks and tabs in the code array survive conversion.
                sb.append((char) codes[j]);
            } else {
                // Each case appends its character or characters and then breaks, except the
                // fall-through cases marked below; codes with no case reach the default.
                switch (codes[j]) {
                // Code 32 maps to an ordinary space, so gaps between words pass through just as
                // control codes do.
                case 32:
                    sb.append(' ');
                    break;
                // Many codes, such as 33, 35 to 38 and 40 to 43, map to Unicode combining marks,
                // which attach to the character appended just before them. Their position in the
                // array therefore matters: a mark that comes first has no base letter to sit on.
                case 33:
                    sb.append('\u030b');
                    break;
                case 34:
                    sb.append('\u0131');
                    break;
                case 35:
                    sb.append('\u0304');
                    break;
                case 36:
                    sb.append('\u0300');
                    break;
                case 37:
                    sb.append('\u030F');
                    break;
                case 38:
                    sb.append('\u030C');
                    break;
                case 39:
                    sb.append('\u02BC');
                    break;
                case 40:
                    sb.append('\u0306');
                    break;
                case 41:
                    sb.append('\u0303');
                    break;
                case 42:
                    sb.append('\u030A');
                    break;
                case 43:
                    sb.append('\u031F');
                    break;
                case 44:
                    sb.append(',');
                    break;
                case 45:
                    sb.append('\u0324');
                    break;
                case 46:
                    sb.append('.');
                    break;
                case 47:
                    sb.append('/');
                    break;
                case 48:
                    sb.append('\u0330');
                    break;
                // Unlike most codes from 65 on, 64 still gives a combining mark, the acute accent
                // U+0301, which lands on whatever letter precedes it.
                case 49:
                    // From here the table mostly gives IPA letters, e.g. 65 gives U+0251 and 66
                    // the Greek beta U+03B2.
                    sb.append('\u0318');
                    break;
                // Emitted as a plain c followed by a combining cedilla, two chars for one code,
                // which is why sb can end up longer than length.
                case 50:
                    sb.append('\u0319');
                    break;
                case 51:
                    sb.append('\u031D');
                    break;
                case 52:
                    sb.append('\u031E');
                    break;
                case 53:
                    sb.append('\u032A');
                    break;
                case 54:
                    sb.append('\u033B');
                    break;
                case 55:
                    sb.append('\u031C');
                    break;
                case 56:
                    sb.append('\u0325');
                    break;
                case 57:
                    sb.append('\u032F');
                    break;
                // Codes 44, 46, 47 and 91 to 93 keep their ASCII punctuation; 92 needs the escaped
                // backslash literal to append a single backslash.
                case 58:
                    sb.append('\u02E1');
                    break;
                case 59:
                    sb.append('\u029F');
                    break;
                // Codes 97 to 122 map to the same ASCII lowercase letter, e.g. 97 gives 'a'. The
                // one exception is 103, which gives U+0261, the IPA script g, instead of ASCII
                // 'g'.
                case 60:
                    sb.append('\u207F');
                    break;
                case 61:
                    sb.append('\u0320');
                    break;
                case 62:
                    sb.append('\u02D1');
                    break;
                case 63:
                    sb.append('\u0294');
                    break;
                case 64:
                    sb.append('\u0301');
                    break;
                case 65:
                    sb.append('\u0251');
                    break;
                case 66:
                    sb.append('\u03B2');
                    break;
                case 67:
                    sb.append('c');
                    sb.append('\u0327');
                    break;
                case 68:
                    sb.append('\u00F0');
                    break;
                case 69:
                    sb.append('\u025B');
                    // Code 127 stays the DEL control character U+007F rather than becoming a
                    // visible symbol, so it usually shows no glyph.
                    break;
                // Tone contours are built from two Unicode tone letters, start level then end
                // level. For example, 128 appends U+02E9 (extra-low) then U+02E7 (mid) for a rise,
                // and 133 appends U+02E5 (extra-high) then U+02E7 for a fall.
                case 70:
                    sb.append('\u0264');
                    break;
                case 71:
                    sb.append('\u0262');
                    break;
                case 72:
                    sb.append('\u02B0');
                    break; //H aspiré
                case 73:
                    sb.append('\u026A');
                    // Codes 139, 155, 204 and 205 give arrows (up, down, north-east and
                    // south-east) instead of IPA letters.
                    break;
                case 74:
                    sb.append('\u02B2');
                    break; //J semi-consonnantique
                case 75:
                    sb.append('\u029C');
                    // Because of the fall-through, 145 yields two chars, U+02E6 then U+01C1, while
                    // 146 alone yields only U+01C1. Adding a break here would change what 145
                    // produces.
                    break;
                case 76:
                    sb.append('\u026E');
                    break;
                // 149 gives U+02E7 followed by '|', whereas 150 gives just '|'.
                case 77:
                    sb.append('\u0271');
                    break;
                case 78:
                    sb.append('\u014B');
                    break; //N vélaire
                // 154 gives U+02E8 and then the down arrow U+2193 that 155 produces on its own.
                case 79:
                    sb.append('\u00F8');
                    break; //O voyelle arrondie = o + arrondi
                case 80:
                    sb.append('\u0275');
                    break;
                case 81:
                    sb.append('\u00E6');
                    break;
                // 159 gives U+02E9 and then the combining caron below U+032C; 164 gives only that
                // mark.
                case 82:
                    sb.append('\u027E');
                    break;
                case 83:
                    // Codes 168 and 228 both produce U+027A, so this output character cannot be
                    // mapped back to a single code.
                    sb.append('\u0283');
                    break; // ch
                case 84:
                    sb.append('\u03B8');
                    break; //T fricative interdental sourd
                case 85:
                    sb.append('\u028A');
                    break;  // u-anglais
                case 86:
                    sb.append('\u028B');
                    break;
                case 87:
                    // 179 gives U+02E4 and then U+028E; 180 gives only U+028E.
                    sb.append('\u02B7');
                    break;
                case 88:
                    sb.append('\u03C7');
                    break;
                case 89:
                    sb.append('\u028F');
                    break; //ü
                case 90:
                    sb.append('\u0292');
                    break;
                case 91:
                    sb.append('[');
                    break;
                case 92:
                    sb.append('\\');
                    break;
                case 93:
                    sb.append(']');
                    // 199 and 200 give the IPA secondary and primary stress marks, which are
                    // spacing characters written before the stressed syllable.
                    break;
                case 94:
                    sb.append('\u0302');
                    // U+200A is a hair space, a narrower gap than the plain space that code 32
                    // emits.
                    break;
                // U+F181 lies in the Unicode Private Use Area, so it only shows as intended with a
                // font that defines a glyph at that code point.
                case 95:
                    sb.append('\u0308');
                    break;
                case 96:
                    sb.append('\u0329');
                    break;  // syllabicité
                case 97:
                    sb.append('a');
                    break;
                case 98:
                    sb.append('b');
                    // Written as an escape but equal to the ASCII hyphen-minus '-'.
                    break;
                case 99:
                    // 216 rises from mid U+02E7 to extra-high U+02E5; 217 falls from mid to
                    // extra-low U+02E9.
                    sb.append('c');
                    break;
                case 100:
                    sb.append('d');
                    break;
                case 101:
                    sb.append('e');
                    break;
                case 102:
                    sb.append('f');
                    break;
                case 103:
                    sb.append('\u0261');
                    break;
                case 104:
                    sb.append('h');
                    // 232 spans the full range upward, from extra-low to extra-high, which is the
                    // reverse of the contour from code 134.
                    break;
                case 105:
                    sb.append('i');
                    break;
                case 106:
                    sb.append('j');
                    break;
                case 107:
                    sb.append('k');
                    break;
                case 108:
                    sb.append('l');
                    break;
                case 109:
                    sb.append('m');
                    break;
                case 110:
                    // U+02D0 is the IPA length mark, a spacing character, unlike the combining
                    // marks used by the lower codes.
                    sb.append('n');
                    break;
                case 111:
                    sb.append('o');
                    break;
                case 112:
                    sb.append('p');
                    break;
                case 113:
                    sb.append('q');
                    break;
                case 114:
                    sb.append('r');
                    break;
                case 115:
                    sb.append('s');
                    break;
                case 116:
                    sb.append('t');
                    break;
                case 117:
                    sb.append('u');
                    break;
                case 118:
                    sb.append('v');
                    break;
                case 119:
                    sb.append('w');
                    break;
                case 120:
                    sb.append('x');
                    break;
                case 121:
                    sb.append('y');
                    break;
                case 122:
                    sb.append('z');
                    break;
                case 123:
                    sb.append('\u0280');
                    break;
                case 124:
                    sb.append('\u031A');
                    break;
                case 125:
                    sb.append('\u027D');
                    break;
                case 126:
                    sb.append('\u033D');
                    break;
                case 127:
                    sb.append('\u007F');
                    break; // Delete (marque d'effacement !)
                case 128:
                    sb.append('\u02E9');
                    sb.append('\u02E7');
                    break;
                case 129:
                    sb.append('\u0252');
                    break;
                case 131:
                    sb.append('\u0361');
                    break; // s'écrit entre lettres
                case 132:
                    sb.append('\u0348');
                    break;
                case 133:
                    sb.append('\u02E5');
                    sb.append('\u02E7');
                    break;
                case 134:
                    sb.append('\u02E5');
                    sb.append('\u02E9');
                    break;
                case 135:
                    sb.append('\u0298');
                    break;
                case 138:
                    sb.append('\u02E5');
                    break;
                case 139:
                    sb.append('\u2191');
                    break;
                case 140:
                    sb.append('\u0250');
                    break; //  a renversé
                case 141:
                    sb.append('\u0254');
                    break; //  o ouvert
                case 142:
                    sb.append('\u01C0');
                    break;
                // 145, 149, 154, 159 and 179 fall through to the next case on purpose
                case 145:
                    sb.append('\u02E6');
                case 146:
                    sb.append('\u01C1');
                    break;
                case 149:
                    sb.append('\u02E7');
                case 150:
                    sb.append('|');
                    break;
                case 151:
                    sb.append('\u01C3');
                    break;
                case 154:
                    sb.append('\u02E8');
                case 155:
                    sb.append('\u2193');
                    break;
                case 156:
                    sb.append('\u01C2');
                    break;
                case 159:
                    sb.append('\u02E9');
                case 164:
                    sb.append('\u032C');
                    break;
                case 166:
                    sb.append('\u0339');
                    break;
                case 167:
                    sb.append('\u0282');
                    break; // rétroflexe  = double s
                case 168:
                    sb.append('\u027A');
                    break;
                case 169:
                    sb.append('\u0260');
                    break;
                case 171:
                    sb.append('\u0259');
                    break;
                case 172:
                    sb.append('\u0289');
                    break;
                case 175:
                    sb.append('\u0276');
                    break;
                case 176:
                    sb.append('\u033A');
                    break;
                case 178:
                    sb.append('\u0274');
                    break;
                case 179:
                    sb.append('\u02E4');
                case 180:
                    sb.append('\u028E');
                    break;
                case 181:
                    sb.append('\u026F');
                    break;
                case 184:
                    sb.append('\u0278');
                    break;
                case 185:
                    sb.append('\u02A2');
                    break;
                case 186:
                    sb.append('\u0253');
                    break;
                case 189:
                    sb.append('\u0290');
                    break; // rétroflexe sonore  = double z
                case 191:
                    sb.append('\u0153');
                    break;
                case 192:
                    sb.append('\u0295');
                    break;
                case 194:
                    sb.append('\u026C');
                    break;
                case 195:
                    sb.append('\u028C');
                    break;
                case 196:
                    sb.append('\u0263');
                    break;
                case 198:
                    sb.append('\u029D');
                    break;
                case 199:
                    sb.append('\u02CC');
                    break;
                case 200:
                    sb.append('\u02C8');
                    break;
                case 201:
                    sb.append('\u1D50');
                    break;
                case 202:
                    sb.append('\u200A');
                    break;
                case 203:
                    sb.append('\uF181');
                    break;
                case 204:
                    sb.append('\u2197');
                    break;
                case 205:
                    sb.append('\u2198');
                    break;
                case 206:
                    sb.append('\u025C');
                    break;
                case 207:
                    sb.append('\u025E');
                    break;
                case 209:
                    sb.append('\u033C');
                    break;
                case 210:
                    sb.append('\u0281');
                    break; // R de paris
                case 211:
                    sb.append('\u027C');
                    break;
                case 212:
                    sb.append('\u1D51');
                    break;
                case 213:
                    sb.append('\u02DE');
                    break;
                case 214:
                    sb.append('\u002D');
                    break;
                case 215:
                    sb.append('\u0285');
                    break;
                case 216:
                    sb.append('\u02E7');
                    sb.append('\u02E5');
                    break; //Descendant 4
                case 217:
                    sb.append('\u02E7');
                    sb.append('\u02E9');
                    break;  // inverse
                case 227:
                    sb.append('\u028D');
                    break; //  w renversé
                case 228:
                    sb.append('\u027A');
                    break;
                case 229:
                    sb.append('\u0270');
                    break;
                case 231:
                    sb.append('\u0265');
                    break;
                case 232:
                    sb.append('\u02E9');
                    sb.append('\u02E5');
                    break; //Montant 4
                case 234:
                    sb.append('\u0256');
                    break;
                case 235:
                    sb.append('\u0257');
                    break;
                case 236:
                    sb.append('\u02E0');
                    break;
                case 237:
                    sb.append('\u203F');
                    break;
                case 238:
                    sb.append('\u0267');
                    break;
                case 239:
                    sb.append('\u025F');
                    break;
                case 240:
                    sb.append('\u0127');
                    break;
                case 241:
                    sb.append('\u026D');
                    break;
                case 245:
                    sb.append('\u0299');
                    break;
                case 246:
                    sb.append('\u0268');
                    break;
                case 247:
                    sb.append('\u0273');
                    break; // rétroflexe cérébrale  = double n
                case 248:
                    sb.append('\u0272');
                    break;
                case 249:
                    sb.append('\u02D0');
                    break;
                case 250:
                    sb.append('\u0266');
                    break;
                case 251:
                    sb.append('\u02A1');
                    break;
                case 252:
                    sb.append('\u0291');
                    break;
                case 253:
                    sb.append('\u029B');
                    break;
                case 254:
                    sb.append('\u0255');
                    break;
                case 255:
                    sb.append('\u0288');
                    break;
                // Unlisted codes, e.g. 130, 136, 160 to 163, 218 to 226 or anything above 255,
                // become '?'. Each such code still yields exactly one output char, so the gap
                // shows in the text.
                default:
                    sb.append('?');
                }
            }
        }
        // A new String is built on each call; sb is local and is not kept between calls.
        return sb.toString();
    }
}
