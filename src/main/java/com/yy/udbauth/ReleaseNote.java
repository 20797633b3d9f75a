/*
 * Holds one private static zero-length byte array per release label, from 2.0.0 through 2.4.9, and
 * has no methods; each release number appears only in its field's name.
 */
package com.yy.udbauth;

public class ReleaseNote {

	private static byte[] Ver2_4_9=new byte[]{};
	private static byte[] Ver2_4_8=new byte[]{};

	private static byte[] Ver2_4_7=new byte[]{};
	private static byte[] Ver2_4_6=new byte[]{};
	private static byte[] Ver2_4_5=new byte[]{};
	private static byte[] Ver2_4_0=new byte[]{};
	
	private static byte[] Ver2_1_2=new byte[]{};
	
	private static byte[] Ver2_1_1=new byte[]{};
	private static byte[] Ver2_1_0=new byte[]{};
	
	private static byte[] Ver2_0_5=new byte[]{};
	
	
	private static byte[] Ver2_0_4=new byte[]{};
	
	private static byte[] Ver2_0_3=new byte[]{};
	
	private static byte[] Ver2_0_2=new byte[]{};
	
	
	private static byte[] Ver2_0_1=new byte[]{};
	
	
	private static byte[] Ver2_0_0=new byte[]{};
	
}
