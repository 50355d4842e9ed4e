/*
 * Turns a text message into a printable string and back, using a 64-symbol alphabet of digits,
 * upper-case letters, lower-case letters, '@' and '!'. Encryption first replaces punctuation and
 * the space with a fixed digit prefix plus a code character. It then cuts the text into 4-symbol
 * blocks, reads each block as a base-64 number, raises it to the power 7 modulo RSA_N and writes
 * the result as 5 symbols. A short random tail is added, the last six symbols are rotated to the
 * front, and each symbol is shifted by an offset that cycles from 0 to 8 by position. Decryption
 * undoes these steps in reverse order, using RSA_D on each 5-symbol block. The two nested helpers
 * hold separate copies of the alphabet and block constants, which must match for a round trip to
 * succeed.
 */
package com.melnetix.tongejb.util.encrypt;

public class SimpleCipher implements MsgCipher {

    @Override
    public String encrypt(String plainMsg) {
        // The same input gives a different result on each call, because encryptStr appends a
        // random tail.
        return new Encryption().encryptStr(plainMsg);
    }

    @Override
    public String decrypt(String encryptedMsg) {
        // Input of any length is accepted, but symbols beyond the last whole 5-symbol block are
        // discarded.
        return new Decryption().decryptStr(encryptedMsg);
    }

    private static class Encryption {
        /**
         * Used as the exponent in EncryptNumber and also as the rotation size: encryptStr moves
         * RSA_E-1 = 6 symbols.
         */
        private int RSA_E = 7;
        /**
         * The modulus lies between 64^4 = 16777216 and 64^5, so every 4-symbol block value is
         * already below it and every result fits in 5 symbols.
         */
        private int RSA_N = 37790483;
        private int RSA_Len = 8;
        private int Enc_Len0 = 4;
        /**
         * Each cipher block is padded to this length, which lets decryptStr cut blocks at fixed
         * offsets.
         */
        private int Enc_Len1 = 5;
        private int CharBase = 64;
        
        public Encryption() {
        }
        /**
         * Maps 0..63 to '0'-'9', then 'A'-'Z', then 'a'-'z', then '@' and '!'; for example, 36
         * gives 'a' and 62 gives '@'. Any value outside 0..63 yields '\0'.
         */
        private char HexToChar(int Hex) {
            char c='\0';
            if (Hex>=0 && Hex<=9 ) c=( char) (48+Hex);
            else if(Hex>=10 && Hex<=35 ) c=( char) (65+Hex-10);
            else if(Hex>=36 && Hex<=61 ) c=( char)(97+Hex-36);
            else if (Hex==62) c=( char) 64;
            else if (Hex==63) c=( char) 33;
            return c;
        }
        /**
         * Inverse of HexToChar. A character outside the alphabet reads as 0, the same value as
         * '0'.
         */
        private int CharToHex(char c) {
            int Hex=0;
            if (c>='0'&& c<='9') Hex=c-48;
            else if(c>='A' && c<='Z') Hex=c-65+10;
            else if(c>='a'&&c<='z') Hex=c-97+36;
            else if (c==64) Hex=62;
            else if (c==33) Hex=63;
	    return Hex;
        }
        /**
         * Computes C^7 mod RSA_N by repeating a multiply-and-reduce step six times; for example, C
         * = 2 gives 128.
         */
        public long EncryptNumber(long C) {
            long temp=C;
            int j=0;
            for (j=2;j<=RSA_E;j++) {
                temp=(temp*C) %RSA_N;
            }
            return temp;
        }

        /**
         * Reads the string as a base-64 numeral with the most significant symbol first and returns
         * the value in decimal. For example, "1A" gives 1*64 + 10 = 74, and an empty string gives
         * "0".
         */
        public String StrToHex10(String Str) {

            int n, i, chvalue;
            long Hex,base;
            String Result;
		
            n=0;chvalue=0;
            Hex=0;base=1;Result="";

            char c;
            n=Str.length();
            for (i=n-1; i >= 0; i--) {
                c = Str.charAt(i);
                chvalue = CharToHex(c);
                Hex+=chvalue*base;
                base*=CharBase;
            }
            Result=Hex+"";
            return Result;
        }

        /**
         * Writes the value in base 64 without leading zeros, so "74" gives "1A". Both "0" and text
         * that does not parse as a long give an empty string.
         */
        public String Hex10ToStr(String value) {
            int n=value.length();
            String S="";
            String temp="";
            int tempint=0;
            long Hex=0;
            try {
                Hex=Long.parseLong(value);
            } catch (NumberFormatException e){
                Hex=0;
            }

            while(Hex>0) {
                tempint=(int)(Hex % CharBase);

                Hex/=CharBase;
                S=HexToChar(tempint)+S;
            }

            return S;

        }

        /**
         * Left-pads the string with '0' up to Len, so ("1A", 5) gives "0001A". A string that is
         * already as long as Len or longer is returned unchanged.
         */
        public String FmtStr(String Str,int Len) {
            String Result=Str;
            if (Len>Result.length()) {
                int i;
                int Len1=Result.length();
                for (i=0; i<Len-Len1; i++) Result="0"+Result;
            }
            return Result;
        }
        /**
         * Each step here is undone in reverse order by decryptStr, so any change on this side
         * needs the matching change there.
         */
        public String encryptStr(String SrcStr) {
            int i,clen = 0,n_substr = 0;
            int tempint=0;
            long TempNumber=0;
            String sub="";
            String Result="";

            //###################pre-processing#############
            SrcStr=preEncode(SrcStr);
            //###################pre-processing end
            clen=SrcStr.length();
            // After this swap no symbol has the value 0 ('@' reads as 62), so a block such as "0A"
            // keeps its length when decryptStr rebuilds it without padding. preEncode has already
            // replaced every original '@', so decryptStr can map each '@' back to '0' without
            // ambiguity.
            SrcStr=SrcStr.replace('0',(char)64);
            // Rounds the block count up: 10 symbols give 3 blocks, and the last block holds 2.
            if (clen %Enc_Len0==0)
                n_substr=(clen/Enc_Len0);
            else
                n_substr=(clen/Enc_Len0)+1;
            for(i=0;i<n_substr;i++) {
                if(i < n_substr-1)
                    sub=SrcStr.substring(Enc_Len0*i,Enc_Len0*(i+1));
                else
                    sub=SrcStr.substring(Enc_Len0*i);
                sub=StrToHex10(sub);
                TempNumber=Long.parseLong(sub);
                TempNumber=EncryptNumber(TempNumber);
                // Padding to 5 symbols keeps block boundaries fixed even when the encrypted value
                // is small.
                sub=FmtStr(Hex10ToStr(TempNumber+""),Enc_Len1);
                Result=Result+sub;
            }
            // The random tail is between 0 and 99999, which takes at most 3 base-64 symbols (64^3
            // = 262144). That is fewer than one block, so decryptStr's cut to whole blocks drops
            // it. A value of 0 adds no symbols.
            TempNumber=(long)(Math.random()*100000);
            Result=Result+Hex10ToStr(TempNumber+"");
            clen=Result.length();
            // Moves the last 6 symbols to the front, so "ABCDEFGH" becomes "CDEFGHAB". Strings of
            // 6 symbols or fewer stay as they are, matching the same length test in decryptStr.
            if (clen>RSA_E-1) Result=Result.substring(clen-RSA_E+1)+Result.substring(0,clen-RSA_E+1);
            tempint=0;
            SrcStr="";
            for ( i=0; i<clen;i++) {

                char c=Result.charAt(i);
                // Offsets repeat 0,1,...,8, so the symbol at index 10 is shifted by 1; for
                // example, 'z' (61) becomes '@' (62).
                c=HexToChar((CharToHex(c)+tempint)%CharBase);
                SrcStr=SrcStr+c;
                tempint=((tempint+1)%9);
            }
            Result=SrcStr;
            return Result;
        }
        //###################pre-processing here
        public String preEncode(String str) {
            if(str==null || str.length()==0)
                return str;

            // Must equal the prefix that proDecode searches for.
            String prefix="1965013105"; //prefix start
            int len= str.length();

            StringBuffer dist=new StringBuffer();
            for(int i=0;i<len;i++){
                // special characters are replaced by the prefix and a code character
                switch (str.charAt(i))
                {
                    case '@':{ dist=dist.append(prefix).append('0');break;}
                    case '#':{ dist=dist.append(prefix).append('1');break;}
                    case '$':{ dist=dist.append(prefix).append('3');break;}
                    case '%':{ dist=dist.append(prefix).append('4');break;}
                    case '^':{ dist=dist.append(prefix).append('5');break;}
                    case '&':{ dist=dist.append(prefix).append('6');break;}
                    case '*':{ dist=dist.append(prefix).append('7');break;}
                    case '(':{ dist=dist.append(prefix).append('8');break;}
                    case ')':{ dist=dist.append(prefix).append('9');break;}
                    case '-':{ dist=dist.append(prefix).append('a');break;}
                    case '_':{ dist=dist.append(prefix).append('b');break;}
                    case '+':{ dist=dist.append(prefix).append('c');break;}
                    case '=':{ dist=dist.append(prefix).append('d');break;}
                    case '{':{ dist=dist.append(prefix).append('e');break;}
                    case '}':{ dist=dist.append(prefix).append('f');break;}
                    case '[':{ dist=dist.append(prefix).append('g');break;}
                    case ']':{ dist=dist.append(prefix).append('h');break;}
                    case '|':{ dist=dist.append(prefix).append('i');break;}
                    case '\\':{ dist=dist.append(prefix).append('j');break;}
                    case ':':{ dist=dist.append(prefix).append('k');break;}
                    case ';':{ dist=dist.append(prefix).append('l');break;}
                    case '"':{ dist=dist.append(prefix).append('m');break;}
                    case '\'':{ dist=dist.append(prefix).append('n');break;}
                    case '<':{ dist=dist.append(prefix).append('o');break;}
                    case '>':{ dist=dist.append(prefix).append('p');break;}
                    case ',':{ dist=dist.append(prefix).append('q');break;}
                    case '.':{ dist=dist.append(prefix).append('r');break;}
                    case '?':{ dist=dist.append(prefix).append('s');break;}
                    case '/':{ dist=dist.append(prefix).append('t');break;}
                    case '`':{ dist=dist.append(prefix).append('u');break;}
                    case '~':{ dist=dist.append(prefix).append('v');break;}
                    case ' ':{ dist=dist.append(prefix).append('w');break;}

                    default:dist=dist.append(str.charAt(i));break;
                }
            }
            return dist.toString();

        }
        //###################pre-processing finish

    }

    private static class Decryption {

        private int RSA_E = 7;
        private int RSA_N = 37790483;
        /**
         * Exponent that DecryptNumber applies to each 5-symbol cipher block.
         */
        private int RSA_D = 26984143;
        private int RSA_Len = 8;
        private int Enc_Len0 = 4;
        private int Enc_Len1 = 5;
        private int CharBase = 64;
        
        /**
         * Must stay identical to Encryption.HexToChar, or decoded symbols will differ.
         */
        private char HexToChar(int Hex) {
            char c='\0';
            if (Hex>=0 && Hex<=9 ) c=( char) (48+Hex);
            else if(Hex>=10 && Hex<=35 ) c=( char) (65+Hex-10);
            else if(Hex>=36 && Hex<=61 ) c=( char)(97+Hex-36);
            else if (Hex==62) c=( char) 64;
            else if (Hex==63) c=( char) 33;
            return c;
        }
        private int CharToHex(char c) {
            int Hex=0;
            if (c>='0'&& c<='9') Hex=c-48;
            else if(c>='A' && c<='Z') Hex=c-65+10;
            else if(c>='a'&&c<='z') Hex=c-97+36;
            else if (c==64) Hex=62;
            else if (c==33) Hex=63;
            return Hex;
            }

        /**
         * Computes C^RSA_D mod RSA_N from the base-3 digits of the exponent. E runs through C,
         * C^3, C^9 and so on; for each digit 1 or 2 the factor E or E^2 is stored, and the stored
         * factors are then multiplied together. For an exponent of 5 (base-3 digits 1,2), the
         * stored factors are C^2 and C^3, which give C^5.
         */
        public long DecryptNumber(long C) {
            int I;
            int RLen=0;
            long D=RSA_D;
            long E,M,temp;
            long[] Rubbish;

            // Factors are stored from index 1 onward, because RLen is increased before each store.
            Rubbish=new long[5000];
            E=C;

            for(;;) {
              // Reduces after each product. Even an unreduced first E below 64^5 = 2^30 keeps
              // every product below the limit of a long.
              M=E*E%RSA_N*E%RSA_N;
              // Returns 0 as soon as a cube is 0 mod RSA_N, as happens when C = 0.
              if (M==0) return 0;
              if (D%3!=0) RLen++;
              if (D%3==1) Rubbish[RLen]=E;
              else if (D%3==2) Rubbish[RLen]=E*E%RSA_N;
              E=M;
              D=D/3;
              if(D<=0) break;
            }
            temp=Rubbish[1];
            for (I=2; I<=RLen; I++)
                temp=(temp*Rubbish[I])%RSA_N;
            return temp;
        }

        public String StrToHex10(String Str) {

            int n, i, chvalue;
            long Hex,base;
            String Result;
		
            n=0;chvalue=0;
            Hex=0;base=1;Result="";

            char c;
            n=Str.length();
            for (i=n-1; i >= 0; i--) {
                c = Str.charAt(i);
                chvalue = CharToHex(c);
                Hex+=chvalue*base;
                base*=CharBase;
            }
            Result=Hex+"";
            return Result;
        }

        /**
         * Because encryptStr left no '0' symbol in the plaintext, the unpadded base-64 form of the
         * decrypted value reproduces the original block.
         */
        public String Hex10ToStr(String value) {
            int n=value.length();
            String S="";
            String temp="";
            int tempint=0;
            long Hex=0;
            try {
            Hex=Long.parseLong(value);
            }catch (NumberFormatException e){Hex=0;}
            while(Hex>0) {
            tempint=(int)(Hex % CharBase);
            Hex/=CharBase;
            S=HexToChar(tempint)+S;

        }

            return S;

        }

        public String FmtStr(String Str,int Len) {
            String Result=Str;
            if (Len>Result.length()) {
                int i;
                int Len1=Result.length();
                for (i=0; i<Len-Len1; i++) Result="0"+Result;
            }
            return Result;
        }

        /**
         * Reverses the per-position shift, moves the first six symbols back to the end, and
         * decodes each whole 5-symbol block. It then turns '@' back into '0', restores punctuation
         * through proDecode and trims surrounding whitespace. Input shorter than one block yields
         * an empty string.
         */
        public String decryptStr(String SrcStr) {
            int j,clen = SrcStr.length(),n_substr = 0;

            int tempint= 0;
            int EncLen=RSA_Len;
            long TempNumber=0;
            String Result="";
            String ss = "";

            String tt = "";
            int pos=0;

            for (int j1=0;
                 j1<clen;
                 j1++) {
                char c=SrcStr.charAt(j1);
                // Adding CharBase before subtracting keeps the operand non-negative; for example,
                // '@' (62) at index 10, with offset 1, returns to 'z' (61).
                c=HexToChar((CharToHex(c)+CharBase-tempint)%CharBase);
                Result=Result+c;
                tempint=((tempint+1)%9);
            }

            clen=Result.length();

            // Inverse of encryptStr's rotation: "CDEFGHAB" becomes "ABCDEFGH" again.
            if (clen>RSA_E-1) Result=Result.substring(RSA_E-1)+Result.substring(0,RSA_E-1);

            // Drops the random tail, which after the rotation is undone sits at the end and is
            // always shorter than one block.
            SrcStr=Result.substring(0,clen/Enc_Len1*Enc_Len1);
            Result="";
            for (j=0;j<(clen/Enc_Len1);j++) {
                ss=SrcStr.substring(Enc_Len1*j,Enc_Len1*(j+1));
                TempNumber=Long.parseLong(StrToHex10(ss));
                TempNumber=DecryptNumber(TempNumber);
                tt=Hex10ToStr(TempNumber+"");
                Result=(Result+tt); 
            }
            // Every '@' at this point came from a '0' swapped in by encryptStr.
            Result=Result.replace('@', '0');
            Result=proDecode(Result);
            return Result.trim();
        }
        /**
         * Copies the text before the first prefix, then for each prefix appends the symbol for the
         * code character after it plus the text up to the next prefix. Finally it appends the text
         * after the last prefix. An unknown code character is copied back together with its
         * prefix. Input that is null, empty or has no prefix is returned unchanged.
         */
        public String proDecode(String str) {
            if(str==null || str.length()==0)
                return str;
            String prefix="1965013105"; //prefix
            int len_prefix=prefix.length();
            StringBuffer src=new StringBuffer();
            int firstIndex=str.indexOf(prefix);
            int lastIndex=str.lastIndexOf(prefix);
            if(firstIndex==-1){
                return str;}

            src.append(str.substring(0,firstIndex));

            // Each new search starts past the prefix and its code character, so a code character
            // is never read as the start of the next prefix.
            for(int index=firstIndex;index!=-1;index=str.indexOf(prefix,index+len_prefix+1))
            {
                char pd=str.charAt(index+len_prefix);
                switch (pd){
                    case 'a':
                        src.append('-');
                        break;
                    case 'b':
                        src.append('_');
                        break;
                    case 'c':
                        src.append('+');
                        break;
                    case 'd':
                        src.append('=');
                        break;
                    case 'e':
                        src.append('{');
                        break;
                    case 'f':
                        src.append('}');
                        break;
                    case 'g':
                        src.append('[');
                        break;
                    case 'h':
                        src.append(']');
                        break;
                    case 'i':
                        src.append('|');
                        break;
                    case 'j':
                        src.append('\\');
                        break;
                    case 'k':
                        src.append(':');
                        break;
                    case 'l':
                        src.append(';');
                        break;
                    case 'm':
                        src.append('"');
                        break;
                    case 'n':
                        src.append('\'');
                        break;
                    case 'o':
                        src.append('<');
                        break;
                    case 'p':
                        src.append('>');
                        break;
                    case 'q':
                        src.append(',');
                        break;
                    case 'r':
                        src.append('.');
                        break;
                    case 's':
                        src.append('?');
                        break;
                    case 't':
                        src.append('/');
                        break;
                    case 'u':
                        src.append('`');
                        break;
                    case 'v':
                        src.append('~');
                        break;
                    case 'w':
                        src.append(' ');
                        break;
                    case '0':
                        src.append('@');
                        break;
                    case '1':
                        src.append('#');
                        break;
                    case '3':
                        src.append('$');
                        break;
                    case '4':
                        src.append('%');
                        break;
                    case '5':
                        src.append('^');
                        break;
                    case '6':
                        src.append('&');
                        break;
                    case '7':
                        src.append('*');
                        break;
                    case '8':
                        src.append('(');
                        break;
                    case '9':
                        src.append(')');
                        break;
                    default:
                        src.append(str.substring(index,index+len_prefix+1));
                }
                if(str.indexOf(prefix,index+len_prefix+1)!=-1){
                    src.append(str.substring(index+len_prefix+1,str.indexOf(prefix,index+len_prefix+1)));
                }
            }
            // lastIndex marks the final prefix, whose code character the loop has already handled.
            src.append(str.substring(lastIndex+len_prefix+1));
            return src.toString();
        }

    }
}
