/*
 * Reverses the string scheme built by Encryption.encryptStr. decryptStr first undoes the
 * per-character shift and then the rotation. It then cuts the text into five-character base-64
 * blocks, raises each block's number to RSA_D modulo RSA_N with DecryptNumber, and writes each
 * result back as base-64 text. Last, it turns '@' back into '0' and expands escape markers with
 * proDecode. All conversions share one 64-symbol alphabet: digits, upper case, lower case, '@' and
 * '!'. The instance fields fix the modulus, exponent and block width, and the object keeps no
 * other state.
 */
package com.melnetix.util;

public class Decryption {

  /**
   * In this class RSA_E only sets the rotation width: decryptStr moves the first RSA_E-1 = 6
   * characters back to the end.
   */
  private int RSA_E = 7;
  /**
   * Same modulus as Encryption.RSA_N, so a block encrypted there comes back to the same number
   * range here.
   */
  private int RSA_N = 37790483;
  private int RSA_D = 26984143;
  private int RSA_Len = 8;
  private int Enc_Len0 = 4;
  /**
   * Width of one ciphertext block, matching the width Encryption pads each encrypted block to.
   */
  private int Enc_Len1 = 5;
  /**
   * Radix of every text/number conversion and the modulus of the character shift.
   */
  private int CharBase = 64;

  public Decryption() {
  }

  /**
   * Maps 0–63 onto the alphabet, for example 10→'A', 36→'a', 62→'@'; any value outside 0–63 gives
   * char 0.
   */
  private char HexToChar (int Hex) {
    char c = (char)0;
    if ( Hex >= 0 && Hex <= 9 ) // 【0】~【9】
      c = (char)(Hex + 48);
    else if (Hex >= 10 && Hex <=35 ) // 【A】~【Z】
      c = (char)(65+Hex-10);
    else if (Hex >= 36 && Hex <= 61) // 【a】~【z】
      c = (char)(97+Hex-36);
    else if (Hex == 62) // 【@】
      c = (char)64;
    else if (Hex == 63) // 【!】
      c = (char)33;
    return c;
  }

  /**
   * Inverse of HexToChar; any character outside the alphabet yields 0, the same value as '0'.
   */
  private int CharToHex (char c) {
    int Hex = 0;
    if (c >= '0' && c <= '9') // 【0】~【9】
      Hex = (int)c - 48;
    else if (c >= 'A' && c <= 'Z') // 【A】~【Z】
      Hex = (int)c - 65 + 10;
    else if (c >= 'a' && c <= 'z') // 【a】~【z】
      Hex = (int)c - 97 + 36;
    else if (c == '@') // 【@】
      Hex = 62;
    else if (c == '!') // 【!】
      Hex = 63;
    return Hex;
  }

  /**
   * long型数字解密函数, 返回值为0表示解密错误
   */
  public long DecryptNumber (long C) {
    //C 密文
    int I=0, RLen=0;
    // Computes C^D mod RSA_N by reading D in base 3. E walks through C, C^3, C^9, and so on, and
    // each nonzero base-3 digit files E (digit 1) or E^2 (digit 2) in Rubbish. The product of the
    // filed values is C^D.
    long D = RSA_D, E = C;
    // An int exponent has at most 20 base-3 digits, so only the first few slots are ever filled;
    // slot 0 stays unused because RLen is raised before each store.
    long[] Rubbish = new long[5000]; // 垃圾箱
    long M; // 暂存E的三次方结果
    //私钥按3进制逐位处理
    while(true) {
      // The cube is reduced after each multiply so every product fits in a long: with E below 64^5
      // ≈ 1.07e9, E*E stays under 1.2e18.
      M = E*E%RSA_N*E%RSA_N;

      // A zero cube makes E zero from here on, so the method stops and returns 0, its error value.
      if ( M==0 )                 // M=0，不可接受
      { return 0L; }

      // Only digits 1 and 2 take a slot; a digit 0 adds no factor.
      if ( (D%3)!=0 )
      { RLen++; }

      if ( (D%3)==1 )    // 3进制位为1，垃圾箱装E
      { Rubbish[RLen] = E; }
      else if ( (D%3)==2 ) // 3进制位为2，垃圾箱装E的平方
      { Rubbish[RLen] = E*E%RSA_N; }

      E = M;
      // Dividing by 3 moves to the next base-3 digit; the loop ends once every digit is read.
      D = D/3; // 私钥转化为3进制
      if ( D<= 0 )
      { break; }
    }
    // Worked example for D = 5 (digits 2 then 1): the first pass files C^2 and sets E = C^3, D =
    // 1; the second files C^3 and D becomes 0. The product C^2·C^3 = C^5.
    long temp=Rubbish[1];// 乘入垃圾
    for (I=2; I<=RLen; I++)
    { temp = temp*Rubbish[I]%RSA_N; }

    return temp;
  }

  /**
   * 字符串转化为总10进制数的函数
   */
  public String StrToHex10(String Str) {
    int n = 0;        // 字符串长度
    int chvalue = 0; // 字符对应的64进制值
    long Hex = 0;        // 对应10进制数值
    long base = 1;     // 权
    String Result = "";
    n = Str.length();
    int i;
    char c;

    // Reads Str as a base-64 number with the rightmost character least significant: "1A" → 1·64 +
    // 10 = 74, returned as "74". decryptStr passes only five-character blocks, whose largest value
    // 64^5-1 fits in a long.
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
   * 十进制转化为字符串的函数
   */
  public String Hex10ToStr(String value) {
    int n; // 字符串长度
    long Hex;          // 10进制数值
    int tempint;

    String S = "";
    String temp = "";
    n = value.length();

    tempint = 0; // 作为中间交换变量
    Hex = 0;
    try{
      // Unparsable text is treated as 0, which gives an empty string.
      Hex = Long.parseLong(value);
    }catch(NumberFormatException  e){
      Hex = 0;
    }
    // Repeated division by 64 prepends digits, so "74" → "1A". Zero or negative values give "",
    // and leading zero digits are never produced.
    while (Hex > 0) {     // 分解
      tempint = (int)(Hex%CharBase);
      Hex = Hex/CharBase;
      temp = HexToChar(tempint) + "";
      S = temp+S;
    }

    return S;
  }


  /**
   * 格式化数值字符串, 前面补齐为Len的形式
   */
  public String FmtStr(String Str, int Len) {
    String Result = Str;
    // Left-pads with '0', whose alphabet value is 0, so the number it encodes is unchanged: ("1A",
    // 5) → "0001A"; longer strings come back as they are.
    if ( Len > Result.length()){
      int Len1 = Result.length();
      for (int i=0; i<Len-Len1; i++){
        Result = "0" + Result;
      }

    }
    return Result;
  }

  /**
   * 字符串解密函数
   */
  public String decryptStr (String SrcStr) {
    String Result = "";
    int clen = SrcStr.length();

    int n_substr = 0, tempint = 0;
    int EncLen = RSA_Len;
    long TempNumber = 0  ;
    String ss = "";
    String tt = "";
    char c;
    int pos=0,j;

    // 第三步，预密钥逆旋转
    for (j=0; j<clen; j++) {
      c = SrcStr.charAt(j);
      c = HexToChar( (CharToHex(c)+CharBase - tempint)%CharBase );
      Result = Result+c;

      tempint++;
      tempint = tempint%9;
    }
    clen = Result.length();
    // Undoes the rotation by moving the first 6 characters to the end: "CDEFGHAB" → "ABCDEFGH".
    // Strings of 6 or fewer characters were never rotated.
    if ( clen > (RSA_E-1) )
    { Result = Result.substring(RSA_E-1)+Result.substring(0, RSA_E-1); }
    // 截取为Enc_Len1的整数倍长度
    SrcStr = Result.substring(0, clen/Enc_Len1*Enc_Len1);
    Result = "";
    // 按Enc_Len1长度分段解密
    n_substr = clen/Enc_Len1;
    for (j=0; j<clen/Enc_Len1; j++)
    {
      ss = SrcStr.substring(Enc_Len1*j, Enc_Len1*(j+1));
      // Each block becomes a number, is decrypted, and comes back as at most four base-64
      // characters; a 0 from DecryptNumber adds nothing.
      TempNumber = Long.parseLong(StrToHex10(ss));
      TempNumber = DecryptNumber( TempNumber ) ;
      tt = Hex10ToStr(TempNumber+"");
      Result = Result + tt;
    }

    // Counterpart of the '0'→'@' swap in encryptStr; it must run before proDecode because the
    // marker digits and the code '0' were swapped as well.
    Result = Result.replace('@', '0') ;// @还原为0
    Result = proDecode(Result) ;
    return Result.trim();
  }

  /**
   * Decode the special character, the special character have been encoded as 1965013105 + another character
   */

  public String proDecode( String str) {
    // Null and empty input are returned unchanged.
    if (str == null || str.length() == 0)
    { return str; }

    String prefix = "1965013105";
    int len_prefix = prefix.length();

    StringBuffer src = new StringBuffer();

    // Text before the first marker is copied as is, and text after the last marker's code
    // character is added at the end.
    int firstIndex = str.indexOf(prefix);
    int lastIndex = str.lastIndexOf(prefix);
    if (firstIndex == -1)
    { return str; }

    src.append(str.substring(0, firstIndex));
    // Each marker is the prefix plus one code character; the next search starts just past that
    // character, at index + 11.
    for (int index = firstIndex; index != -1;
         index = str.indexOf(prefix, index + len_prefix + 1)) {

      // The code character selects the original symbol, mirroring preEncode's table; for example
      // "x" + prefix + "w" + "y" → "x y". The code character must exist, since charAt reads it.
      switch (str.charAt(index + len_prefix)) {
        case 'w':
          src.append(' ');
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
        case '0':
          src.append('@');
          break;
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
          src.append('\"');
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
        case 't':
          src.append('/');
          break;
        case 's':
          src.append('?');
          break;
        case 'u':
          src.append('`');
          break;
        case 'v':
          src.append('~');
          break;
        default:
          // An unknown code keeps the marker and its character literally.
          src.append(str.substring(index, index + len_prefix + 1));
          break;
      }

      // Copies the plain text between this marker's code character and the next marker.
      if (str.indexOf(prefix, index + len_prefix + 1) != -1)
      { src.append(str.substring(index + len_prefix + 1, str.indexOf(prefix, index + len_prefix + 1))); }
    }

    src.append(str.substring(lastIndex + len_prefix + 1));
    return src.toString();
  }
}
