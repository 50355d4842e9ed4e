/*
 * Turns text into a base-64 ciphertext string. preEncode rewrites space and punctuation as digit
 * markers, '0' becomes '@', and the text is cut into four-character blocks. Each block is read as
 * a base-64 number, raised to RSA_E modulo RSA_N by EncryptNumber, and written back as a
 * five-character block. A random tail is added, the string is rotated, and each character is
 * shifted by an offset that cycles by position. Decryption.decryptStr undoes these steps in
 * reverse order, and main runs one such round trip on its first argument.
 */
package com.melnetix.util;

public class Encryption {

    /**
     * Public exponent, and also the rotation width RSA_E-1 = 6 in encryptStr.
     */
    private int RSA_E = 7;
    /**
     * Above the largest four-character block, 64^4-1 = 16777215, and below 64^5 = 1073741824, so
     * every result fits in five characters.
     */
    private int RSA_N = 37790483;
    private int RSA_Len = 8;
    /**
     * Plaintext block width; each block grows to Enc_Len1 characters once encrypted.
     */
    private int Enc_Len0 = 4;
    private int Enc_Len1 = 5;
    private int CharBase = 64;

    public Encryption() {
    }

    /**
     * Maps a value 0-63 to its base-64 character
     */

    private char HexToChar (int Hex) {
        // Values outside 0–63 give char 0.
        char c = (char)0;
        if ( Hex >= 0 && Hex <= 9 ) //   0 ~ 9
            c = (char)(Hex + 48);
        else if (Hex >= 10 && Hex <=35 ) //   A ~ Z
            c = (char)(65+Hex-10);
        else if (Hex >= 36 && Hex <= 61) //   a ~ z
            c = (char)(97+Hex-36);
        else if (Hex == 62) //   @
            c = (char)64;
        else if (Hex == 63) //   !
            c = (char)33;
        return c;
    }

    /**
     * Check the character corresponding to the value of 64 decimal system
     */

    private int CharToHex (char c) {
        // Any character outside the alphabet yields 0, the same as '0'.
        int Hex = 0;
        if (c >= '0' && c <= '9') //   0 ~ 9
            Hex = (int)c - 48;
        else if (c >= 'A' && c <= 'Z') //   A ~ Z
            Hex = (int)c - 65 + 10;
        else if (c >= 'a' && c <= 'z') //   a ~ z
            Hex = (int)c - 97 + 36;
        else if (c == '@') //   @
            Hex = 62;
        else if (c == '!') //   !
            Hex = 63;
        return Hex;
    }

    /**
     * long type encryption function, computes C^RSA_E mod RSA_N
     */

    public long EncryptNumber (long C) {
        // Multiplies by C RSA_E-1 times, reducing each time; with C ≤ 16777215 each product stays
        // under about 6.3e14. Example: C = 2 gives 2^7 = 128.
        long temp = C;
        int j;
        for (j=2; j<=RSA_E; j++) {
            temp = temp*C%RSA_N;
        }

        return temp;
    }

    public String StrToHex10(String Str) {
        int n = 0;        //   The length of the char string
        int chvalue = 0; //   The value of the encoded symbol
        long Hex = 0;        //   Corresponding to the decimal value
        long base = 1;     //   weight
        String Result = "";
        n = Str.length();
        int i;
        char c;

        // Rightmost character is least significant: "1A" → 74. Blocks here are at most four
        // characters, so the value stays below 64^4.
        for(i=n-1; i>=0; i--) {
            c = Str.charAt(i);
            chvalue = CharToHex(c);
            Hex = Hex + chvalue*base;
            base = base*CharBase;
        }

        Result = Hex+"";
        return Result;
    }

    /**
     * Decimal into a character string function
     */
    public String Hex10ToStr(String value) {
        int n;     // The length of the string
        long Hex;        //   Decimal value
        int tempint;
        String S = "";
        String temp = "";
        n = value.length();
        tempint = 0; //   As an intermediate exchange variable
        Hex = 0;
        try{
            Hex = Long.parseLong(value);
        }catch(NumberFormatException  e){
            Hex = 0;
        }
        // Divides by 64 repeatedly, prepending digits: "74" → "1A"; 0 or unparsable text gives "".
        while (Hex > 0) {     //   decompose
            tempint = (int)(Hex%CharBase);
            Hex = Hex/CharBase;
            temp = HexToChar(tempint) + "";
            S = temp+S;
        }

        return S;
    }


    /**
     * Formatted numeric string, before the completion of the Len form
     */

    public String FmtStr(String Str, int Len) {
        String Result = Str;
        // Pads on the left with '0' (value 0), so ("1A", 5) → "0001A" without changing the number.
        if ( Len > Result.length()){
            int Len1 = Result.length();
            int i;
            for (i=0; i<Len-Len1; i++)
                Result = "0" + Result;

        }
        return Result;
    }

    public String encryptStr (String SrcStr) {
        // Escaping comes first, so only letters and digits from the alphabet reach the block stage
        // for the symbols preEncode lists.
        SrcStr = preEncode(SrcStr);
        int clen = SrcStr.length();
        int n_substr = 0, tempint = 0;
        long TempNumber = 0  ;
        String sub = "";
        String Result = "";
        int i,j;
        char c;
        // A leading '0' in a block adds no value and would be lost when Decryption writes the
        // number back out. As '@' (62) it keeps its place: "0A" would decrypt to "A", but "@A"
        // round-trips.
        SrcStr = SrcStr.replace('0', '@') ;// Replace '0' with '@'
        // Ceiling of clen/4; for example 10 characters → 3 blocks of 4, 4 and 2.
        if (clen%Enc_Len0 == 0)
            n_substr = clen/Enc_Len0;
        else
            n_substr = clen/Enc_Len0+1;
        for (i=0; i<n_substr; i++) {
            if (i < n_substr-1)
                sub = SrcStr.substring(Enc_Len0*i, Enc_Len0*(i+1));
            else
                sub = SrcStr.substring(Enc_Len0*i);
            sub = StrToHex10(sub);     // Constitute a cleartext long
            TempNumber = Long.parseLong(sub);
            TempNumber = EncryptNumber( TempNumber );
            // The encrypted value is below RSA_N < 64^5, so it needs at most five characters;
            // padding to exactly five lets decryptStr split at a fixed width.
            sub = FmtStr(Hex10ToStr(TempNumber+""), Enc_Len1);// Pad each block to Enc_Len1 characters
            Result = Result + sub;
        }

        // The tail is 0 to 99999, at most three base-64 characters, which is shorter than a block,
        // so decryptStr's cut to a multiple of 5 discards it; a value of 0 adds nothing.
        TempNumber = (long)(Math.random()*100000) ;// Add a random suffix
        Result = Result + Hex10ToStr(TempNumber+"");

        // The second step, rotate the string
        clen = Result.length();
        // Moves the last 6 characters to the front: "ABCDEFGH" → "CDEFGHAB".
        if ( clen > (RSA_E-1) )
            Result = Result.substring(clen - RSA_E + 1)+Result.substring(0,clen - RSA_E + 1);
        // third step, shift each character by a cycling offset
        tempint = 0;
        SrcStr = "";


        // Adds j%9 to position j modulo 64, so "AAA" → "ABC".
        for (j=0; j<clen; j++) {
            c = Result.charAt(j);
            c = HexToChar( (CharToHex(c)+tempint)%CharBase );
            SrcStr = SrcStr+c;

            tempint++;
            tempint = tempint%9;
        }
        Result = SrcStr;
        return Result;
    }

    /**
     * Encodes each special character as 1965013105 + another character
     */
    public String preEncode( String str) {
        // Null and empty input are returned unchanged.
        if (str == null || str.length() == 0)
            return str;

        // Each listed symbol becomes the prefix plus one code character, for example "a b" → "a" +
        // prefix + "w" + "b"; any other character is copied.
        String prefix = "1965013105";
        int len = str.length();
        StringBuffer dist = new StringBuffer();
        for (int i = 0; i < len; i ++) {
            switch (str.charAt(i)) {
                case ' ':  dist = dist.append(prefix).append('w'); break;
                case '#': dist = dist.append(prefix).append('1'); break;
                case '$': dist = dist.append(prefix).append('3'); break;
                case '%': dist = dist.append(prefix).append('4'); break;
                case '^': dist = dist.append(prefix).append('5'); break;
                case '&': dist = dist.append(prefix).append('6'); break;
                case '*': dist = dist.append(prefix).append('7'); break;
                case '(': dist = dist.append(prefix).append('8'); break;
                case ')': dist = dist.append(prefix).append('9'); break;
                case '@': dist = dist.append(prefix).append('0'); break;
                case '-': dist = dist.append(prefix).append('a'); break;
                case '_': dist = dist.append(prefix).append('b'); break;
                case '+': dist = dist.append(prefix).append('c'); break;
                case '=': dist = dist.append(prefix).append('d'); break;
                case '{': dist = dist.append(prefix).append('e'); break;
                case '}': dist = dist.append(prefix).append('f'); break;
                case '[': dist = dist.append(prefix).append('g'); break;
                case ']': dist = dist.append(prefix).append('h'); break;
                case '|': dist = dist.append(prefix).append('i'); break;
                case '\\': dist = dist.append(prefix).append('j'); break;
                case ':': dist = dist.append(prefix).append('k'); break;
                case ';': dist = dist.append(prefix).append('l'); break;
                case '\"': dist = dist.append(prefix).append('m'); break;
                case '\'': dist = dist.append(prefix).append('n'); break;
                case '<': dist = dist.append(prefix).append('o'); break;
                case '>': dist = dist.append(prefix).append('p'); break;
                case ',': dist = dist.append(prefix).append('q'); break;
                case '.': dist = dist.append(prefix).append('r'); break;
                case '/': dist = dist.append(prefix).append('t'); break;
                case '?': dist = dist.append(prefix).append('s'); break;
                case '`': dist = dist.append(prefix).append('u'); break;
                case '~': dist = dist.append(prefix).append('v'); break;
                default : dist = dist.append(str.charAt(i)); break;
            }

        }

        return dist.toString();
    }
    public static void main(String[] argv) {
        String str = null;
        // With no argument the round trip runs on the empty string; the input, the ciphertext and
        // the decrypted text are printed in that order.
        if (argv == null || argv.length == 0)
            str = "";
        else
            str = argv[0];
        Encryption encryption = new Encryption();
        System.out.println(str);
        String enstr = encryption.encryptStr(str);
        System.out.println(enstr);

        System.out.println(new Decryption().decryptStr(enstr));

    }
}
