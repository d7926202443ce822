/*
 * Gives each token kind of the expression language a fixed integer code in one class of static
 * constants, so code that refers to a kind can compare plain ints. The 48 codes run from 0 to 47
 * with no gaps or repeats, and the fields are listed out of numeric order. Any new kind needs an
 * unused code, such as 48, since a reused value would make two kinds equal.
 */
package com.cisco.wfapi.expression.parse;

public class sym {
  public final static int TTSCNST      =  39;

  public final static int GT           =  16;

  public final static int MINUS        =   3;

  public final static int AND          =  21;

  /**
   * UMINUS has its own code, 2, separate from MINUS at 3.
   */
  public final static int UMINUS       =   2;

  public final static int GRAMMARCNST  =  41;

  public final static int ORD          =  11;

  public final static int URLCNST      =  33;

  public final static int RBRACKET     =  10;

  public final static int NEQ          =  20;

  public final static int EQ           =  19;

  public final static int SPELLING     =  40;

  /**
   * Code 0 is EOF, the lowest value in the table.
   */
  public final static int EOF          =   0;

  public final static int MULTI        =   5;

  public final static int LTE          =  17;

  public final static int LBRACKET     =   9;

  public final static int SYSGRAMMARCNST  =  42;

  public final static int TIMECNST     =  32;

  public final static int CURRENCY     =  12;

  public final static int NUMBER       =  13;

  public final static int BOOLEANCNST  =  28;

  public final static int OR           =  22;

  public final static int USTRINGCNST  =  25;

  /**
   * Code 1 is the lowercase error kind, which sits between EOF and the operators.
   */
  public final static int error        =   1;

  public final static int DIV          =   6;

  public final static int IDENTIFIER   =  46;

  public final static int TEXTCNST     =  35;

  public final static int SYSPROMPTCNST =  37;

  public final static int FLOATCNST    =  24;

  public final static int FILECNST     =  34;

  public final static int LOCALECNST   =  29;

  public final static int INTEGERCNST  =  23;

  public final static int PROMPTCNST   =  36;

  public final static int LT           =  15;

  public final static int CHARCNST     =  27;

  public final static int DIGITGRAMMARCNST  =  44;

  public final static int EMPTYGRAMMARCNST  =  43;

  public final static int RPAREN       =   8;

  /**
   * PROPERTY holds 47, the highest code in use.
   */
  public final static int PROPERTY     =  47;

  public final static int GTE          =  18;

  public final static int STRINGCNST   =  26;

  public final static int DELAY        =  14;

  public final static int PLUS         =   4;

  public final static int EMPTYPROMPTCNST  =  38;

  public final static int GSLGRAMMARCNST  =  45;

  public final static int LPAREN       =   7;

  public final static int CURRENCYCNST =  30;

  public final static int DATECNST     =  31;

}
