/*
 * Holds fixed lookup data and no logic: small int constants that act as zero-based positions, and
 * int arrays of id values that those positions select from. A caller reads one id by indexing one
 * of the arrays with one of the constants, so order inside each array is part of what the data
 * means. The arrays are built once, when the class is initialised, and every reader shares those
 * same instances. The constants are compile-time constants that the Java compiler copies into each
 * class that reads them. Many constants share the same small value, so the array a constant is
 * used with decides which id it picks out.
 */
package app.ids;

// Styleable attribute id arrays and the index constants into them.
public final class StyleableIds
{
	/**
	 * The ATTR_ values here run from 0 to 64 and act as positions, not ids. Since each is a static
	 * final int with a constant initialiser, javac copies the number into every class that reads
	 * it. A changed value reaches a caller only after that caller is recompiled too. An index must
	 * be below the length of the array it is used with, or the read throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int ATTR_A = 4;
	/**
	 * ATTR_A0 starts a run in which each next letter adds one: A0 to N0 give 23 to 36 and O0 is
	 * 37. P0 then jumps to 39, so no constant in this run names position 38. Q0 and R0 go on at 40
	 * and 41.
	 */
	public static final int ATTR_A0 = 23;
	/**
	 * ATTR_A1 to ATTR_M1 count up from 0 to 12. ATTR_N1 is 15 and ATTR_O1 is 16, so positions 13
	 * and 14 have no name in this run.
	 */
	public static final int ATTR_A1 = 0;
	/**
	 * ATTR_A2 to ATTR_L2 count up from 5 to 16. ATTR_M2 then jumps to 19, leaving 17 and 18
	 * unnamed in this run.
	 */
	public static final int ATTR_A2 = 5;
	/**
	 * ATTR_A3, ATTR_E3 and ATTR_J3 all equal 2, and ATTR_C3 and ATTR_H3 both equal 0. Equal
	 * numbers do not mean equal meaning: each one names position 2 (or 0) only within the array it
	 * is applied to.
	 */
	public static final int ATTR_A3 = 2;
	/**
	 * ATTR_A4 to ATTR_H4 count from 0 to 7, one per letter. ATTR_P4 and ATTR_T4 restart at 0, so
	 * the same numbers reappear under other names.
	 */
	public static final int ATTR_A4 = 0;
	/**
	 * ATTR_A5 to ATTR_Z5 form an unbroken run from 17 to 42, one per letter. ATTR_L_A6 picks up at
	 * 43, one past ATTR_Z5.
	 */
	public static final int ATTR_A5 = 17;
	/**
	 * ATTR_A to ATTR_E hold 4 to 8, while ATTR_I to ATTR_Z below hold 0 to 17. As a result ATTR_A
	 * and ATTR_M are both 4, and ATTR_B and ATTR_N are both 5.
	 */
	public static final int ATTR_B = 5;
	public static final int ATTR_B0 = 24;
	public static final int ATTR_B1 = 1;
	public static final int ATTR_B2 = 6;
	public static final int ATTR_B4 = 1;
	public static final int ATTR_B5 = 18;
	public static final int ATTR_C = 6;
	public static final int ATTR_C0 = 25;
	public static final int ATTR_C1 = 2;
	public static final int ATTR_C2 = 7;
	public static final int ATTR_C3 = 0;
	public static final int ATTR_C4 = 2;
	public static final int ATTR_C5 = 19;
	public static final int ATTR_D = 7;
	public static final int ATTR_D0 = 26;
	public static final int ATTR_D1 = 3;
	public static final int ATTR_D2 = 8;
	public static final int ATTR_D3 = 1;
	public static final int ATTR_D4 = 3;
	public static final int ATTR_D5 = 20;
	public static final int ATTR_E = 8;
	public static final int ATTR_E0 = 27;
	public static final int ATTR_E1 = 4;
	public static final int ATTR_E2 = 9;
	public static final int ATTR_E3 = 2;
	public static final int ATTR_E4 = 4;
	public static final int ATTR_E5 = 21;
	public static final int ATTR_F0 = 28;
	public static final int ATTR_F1 = 5;
	public static final int ATTR_F2 = 10;
	public static final int ATTR_F4 = 5;
	public static final int ATTR_F5 = 22;
	public static final int ATTR_G0 = 29;
	public static final int ATTR_G1 = 6;
	public static final int ATTR_G2 = 11;
	public static final int ATTR_G4 = 6;
	public static final int ATTR_G5 = 23;
	public static final int ATTR_H0 = 30;
	public static final int ATTR_H1 = 7;
	public static final int ATTR_H2 = 12;
	public static final int ATTR_H3 = 0;
	public static final int ATTR_H4 = 7;
	public static final int ATTR_H5 = 24;
	/**
	 * ATTR_I starts a run from 0 (ATTR_I) to 17 (ATTR_Z), one per letter with no gaps. Index 17
	 * needs an array of at least 18 entries. For example, STYLEABLE_L_T has 22 entries and would
	 * accept it, while STYLEABLE_L_E has 6 and would throw.
	 */
	public static final int ATTR_I = 0;
	public static final int ATTR_I0 = 31;
	public static final int ATTR_I1 = 8;
	public static final int ATTR_I2 = 13;
	public static final int ATTR_I3 = 1;
	public static final int ATTR_I5 = 25;
	public static final int ATTR_J = 1;
	public static final int ATTR_J0 = 32;
	public static final int ATTR_J1 = 9;
	public static final int ATTR_J2 = 14;
	public static final int ATTR_J3 = 2;
	public static final int ATTR_J5 = 26;
	public static final int ATTR_K = 2;
	public static final int ATTR_K0 = 33;
	public static final int ATTR_K1 = 10;
	public static final int ATTR_K2 = 15;
	public static final int ATTR_K5 = 27;
	public static final int ATTR_L = 3;
	public static final int ATTR_L0 = 34;
	public static final int ATTR_L1 = 11;
	public static final int ATTR_L2 = 16;
	public static final int ATTR_L5 = 28;
	public static final int ATTR_M = 4;
	public static final int ATTR_M0 = 35;
	public static final int ATTR_M1 = 12;
	/**
	 * ATTR_M2 is 19 while ATTR_L2 is 16, which is the gap noted at ATTR_A2. Code that walks these
	 * positions in steps of one would pass over 17 and 18.
	 */
	public static final int ATTR_M2 = 19;
	public static final int ATTR_M5 = 29;
	public static final int ATTR_N = 5;
	public static final int ATTR_N0 = 36;
	/**
	 * ATTR_N1 is 15 right after ATTR_M1 at 12, so the letter order does not give consecutive
	 * positions here.
	 */
	public static final int ATTR_N1 = 15;
	public static final int ATTR_N2 = 20;
	public static final int ATTR_N5 = 30;
	public static final int ATTR_O = 6;
	public static final int ATTR_O0 = 37;
	public static final int ATTR_O1 = 16;
	public static final int ATTR_O5 = 31;
	public static final int ATTR_P = 7;
	/**
	 * ATTR_P0 is 39 although ATTR_O0 is 37. That gap is why ATTR_P0 to ATTR_R0 sit one higher than
	 * a plain count from ATTR_A0 would give.
	 */
	public static final int ATTR_P0 = 39;
	/**
	 * ATTR_P2, ATTR_Q2 and ATTR_R2 restart at 0, 1 and 2. These share their numbers with other
	 * constants, for example ATTR_Q2 and ATTR_T2 are both 1.
	 */
	public static final int ATTR_P2 = 0;
	public static final int ATTR_P4 = 0;
	public static final int ATTR_P5 = 32;
	public static final int ATTR_Q = 8;
	public static final int ATTR_Q0 = 40;
	public static final int ATTR_Q1 = 0;
	public static final int ATTR_Q2 = 1;
	public static final int ATTR_Q5 = 33;
	public static final int ATTR_R = 9;
	public static final int ATTR_R0 = 41;
	public static final int ATTR_R2 = 2;
	public static final int ATTR_R5 = 34;
	public static final int ATTR_S = 10;
	public static final int ATTR_S1 = 0;
	public static final int ATTR_S5 = 35;
	public static final int ATTR_T = 11;
	/**
	 * ATTR_T0 to ATTR_Z0 restart at 0 and reach 6, far from the ATTR_A0 to ATTR_R0 run at 23 to
	 * 41. The two groups do not continue each other.
	 */
	public static final int ATTR_T0 = 0;
	public static final int ATTR_T1 = 1;
	public static final int ATTR_T2 = 1;
	public static final int ATTR_T4 = 0;
	public static final int ATTR_T5 = 36;
	public static final int ATTR_U = 12;
	public static final int ATTR_U0 = 1;
	public static final int ATTR_U2 = 2;
	public static final int ATTR_U4 = 1;
	public static final int ATTR_U5 = 37;
	public static final int ATTR_V = 13;
	public static final int ATTR_V0 = 2;
	public static final int ATTR_V2 = 3;
	public static final int ATTR_V4 = 2;
	public static final int ATTR_V5 = 38;
	public static final int ATTR_W = 14;
	public static final int ATTR_W0 = 3;
	public static final int ATTR_W2 = 4;
	public static final int ATTR_W4 = 3;
	public static final int ATTR_W5 = 39;
	public static final int ATTR_X = 15;
	public static final int ATTR_X0 = 4;
	public static final int ATTR_X1 = 0;
	/**
	 * ATTR_X2 is 6 while ATTR_W2 is 4, so position 5 has no name among ATTR_T2 to ATTR_Z2. ATTR_Y2
	 * and ATTR_Z2 follow at 7 and 8.
	 */
	public static final int ATTR_X2 = 6;
	public static final int ATTR_X4 = 4;
	public static final int ATTR_X5 = 40;
	public static final int ATTR_Y = 16;
	public static final int ATTR_Y0 = 5;
	public static final int ATTR_Y1 = 1;
	public static final int ATTR_Y2 = 7;
	public static final int ATTR_Y4 = 5;
	public static final int ATTR_Y5 = 41;
	public static final int ATTR_Z = 17;
	public static final int ATTR_Z0 = 6;
	public static final int ATTR_Z1 = 2;
	public static final int ATTR_Z2 = 8;
	public static final int ATTR_Z4 = 6;
	public static final int ATTR_Z5 = 42;
	/**
	 * ATTR_L_A3 is 9, the same as ATTR_L_L3 further down, while ATTR_L_C3 to ATTR_L_L3 run from 0
	 * to 9.
	 */
	public static final int ATTR_L_A3 = 9;
	public static final int ATTR_L_A5 = 7;
	/**
	 * ATTR_L_A6 to ATTR_L_L6 continue the ATTR_A5 to ATTR_Z5 run, giving 43 to 54.
	 */
	public static final int ATTR_L_A6 = 43;
	public static final int ATTR_L_B5 = 8;
	public static final int ATTR_L_B6 = 44;
	public static final int ATTR_L_C1 = 0;
	public static final int ATTR_L_C3 = 0;
	public static final int ATTR_L_C5 = 9;
	public static final int ATTR_L_C6 = 45;
	/**
	 * ATTR_L_D0 to ATTR_L_Z0 count from 0 to 22, one per letter. ATTR_A0 is 23, one past
	 * ATTR_L_Z0.
	 */
	public static final int ATTR_L_D0 = 0;
	public static final int ATTR_L_D1 = 1;
	public static final int ATTR_L_D3 = 1;
	public static final int ATTR_L_D4 = 0;
	public static final int ATTR_L_D5 = 10;
	public static final int ATTR_L_D6 = 46;
	public static final int ATTR_L_E0 = 1;
	public static final int ATTR_L_E3 = 2;
	/**
	 * ATTR_L_E5 is 12 after ATTR_L_D5 at 10, and ATTR_L_F5 below is 14. Positions 11 and 13 are
	 * skipped in the run that starts at ATTR_L_A5 = 7.
	 */
	public static final int ATTR_L_E5 = 12;
	public static final int ATTR_L_E6 = 47;
	public static final int ATTR_L_F0 = 2;
	public static final int ATTR_L_F1 = 0;
	public static final int ATTR_L_F3 = 3;
	public static final int ATTR_L_F5 = 14;
	public static final int ATTR_L_F6 = 48;
	public static final int ATTR_L_G0 = 3;
	public static final int ATTR_L_G1 = 1;
	public static final int ATTR_L_G3 = 4;
	public static final int ATTR_L_G6 = 49;
	public static final int ATTR_L_H0 = 4;
	public static final int ATTR_L_H1 = 2;
	public static final int ATTR_L_H3 = 5;
	/**
	 * ATTR_L_H5 and ATTR_L_J5 are both 0. From ATTR_L_K5 at 1 the count climbs to ATTR_L_Z5 at 16.
	 */
	public static final int ATTR_L_H5 = 0;
	public static final int ATTR_L_H6 = 50;
	public static final int ATTR_L_I0 = 5;
	public static final int ATTR_L_I3 = 6;
	public static final int ATTR_L_I6 = 51;
	public static final int ATTR_L_J0 = 6;
	public static final int ATTR_L_J3 = 7;
	public static final int ATTR_L_J4 = 0;
	public static final int ATTR_L_J5 = 0;
	public static final int ATTR_L_J6 = 52;
	public static final int ATTR_L_K0 = 7;
	public static final int ATTR_L_K3 = 8;
	public static final int ATTR_L_K5 = 1;
	public static final int ATTR_L_K6 = 53;
	public static final int ATTR_L_L0 = 8;
	public static final int ATTR_L_L3 = 9;
	public static final int ATTR_L_L5 = 2;
	public static final int ATTR_L_L6 = 54;
	public static final int ATTR_L_M0 = 9;
	/**
	 * ATTR_L_M4 to ATTR_L_V4 count from 0 to 9, one per letter.
	 */
	public static final int ATTR_L_M4 = 0;
	public static final int ATTR_L_M5 = 3;
	/**
	 * ATTR_L_M6 is 57 right after ATTR_L_L6 at 54, so 55 and 56 have no name. ATTR_L_N6 to
	 * ATTR_L_T6 carry on from 58 to 64.
	 */
	public static final int ATTR_L_M6 = 57;
	public static final int ATTR_L_N = 0;
	public static final int ATTR_L_N0 = 10;
	public static final int ATTR_L_N2 = 0;
	public static final int ATTR_L_N4 = 1;
	public static final int ATTR_L_N5 = 4;
	public static final int ATTR_L_N6 = 58;
	public static final int ATTR_L_O = 1;
	public static final int ATTR_L_O0 = 11;
	public static final int ATTR_L_O2 = 1;
	public static final int ATTR_L_O3 = 0;
	public static final int ATTR_L_O4 = 2;
	public static final int ATTR_L_O5 = 5;
	public static final int ATTR_L_O6 = 59;
	public static final int ATTR_L_P = 2;
	public static final int ATTR_L_P0 = 12;
	public static final int ATTR_L_P3 = 1;
	public static final int ATTR_L_P4 = 3;
	public static final int ATTR_L_P5 = 6;
	public static final int ATTR_L_P6 = 60;
	public static final int ATTR_L_Q0 = 13;
	public static final int ATTR_L_Q4 = 4;
	public static final int ATTR_L_Q5 = 7;
	public static final int ATTR_L_Q6 = 61;
	public static final int ATTR_L_R0 = 14;
	public static final int ATTR_L_R4 = 5;
	public static final int ATTR_L_R5 = 8;
	public static final int ATTR_L_R6 = 62;
	public static final int ATTR_L_S0 = 15;
	public static final int ATTR_L_S3 = 0;
	public static final int ATTR_L_S4 = 6;
	public static final int ATTR_L_S5 = 9;
	public static final int ATTR_L_S6 = 63;
	public static final int ATTR_L_T0 = 16;
	public static final int ATTR_L_T2 = 0;
	public static final int ATTR_L_T3 = 1;
	public static final int ATTR_L_T4 = 7;
	public static final int ATTR_L_T5 = 10;
	/**
	 * At 64, ATTR_L_T6 is the largest value in the class, so it is in range only for an array of
	 * at least 65 entries. STYLEABLE_I5 has exactly 65, making 64 its last valid position. In a
	 * shorter array such as STYLEABLE_L_W, with 9 entries, the read would throw.
	 */
	public static final int ATTR_L_T6 = 64;
	public static final int ATTR_L_U0 = 17;
	public static final int ATTR_L_U4 = 8;
	public static final int ATTR_L_U5 = 11;
	public static final int ATTR_L_V0 = 18;
	public static final int ATTR_L_V2 = 0;
	public static final int ATTR_L_V3 = 0;
	public static final int ATTR_L_V4 = 9;
	public static final int ATTR_L_V5 = 12;
	/**
	 * ATTR_L_V6, ATTR_L_W6 and ATTR_L_X6 restart at 0, 1 and 2. They are not part of the ATTR_L_A6
	 * to ATTR_L_T6 run, which stops at 64.
	 */
	public static final int ATTR_L_V6 = 0;
	public static final int ATTR_L_W0 = 19;
	public static final int ATTR_L_W2 = 1;
	public static final int ATTR_L_W3 = 1;
	public static final int ATTR_L_W5 = 13;
	public static final int ATTR_L_W6 = 1;
	public static final int ATTR_L_X = 1;
	public static final int ATTR_L_X0 = 20;
	public static final int ATTR_L_X1 = 0;
	public static final int ATTR_L_X2 = 2;
	public static final int ATTR_L_X5 = 14;
	public static final int ATTR_L_X6 = 2;
	public static final int ATTR_L_Y = 2;
	public static final int ATTR_L_Y0 = 21;
	public static final int ATTR_L_Y1 = 1;
	public static final int ATTR_L_Y2 = 3;
	public static final int ATTR_L_Y3 = 0;
	public static final int ATTR_L_Y5 = 15;
	public static final int ATTR_L_Z = 3;
	public static final int ATTR_L_Z0 = 22;
	public static final int ATTR_L_Z2 = 4;
	public static final int ATTR_L_Z3 = 1;
	public static final int ATTR_L_Z5 = 16;

	/**
	 * Holds 29 entries, so valid indexes are 0 to 28. Lookups are by position, so inserting or
	 * removing an element moves every later entry. For example, a new value at the front would
	 * push 2130968992 from index 12 to 13, and every constant used with this array for a later
	 * slot would then need raising by one.
	 */
	public static final int[] STYLEABLE_L_A = new int[] { 2130968651, 2130968658, 2130968659, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968942, 2130968960, 2130968961, 2130968992, 2130969096, 2130969103, 2130969111, 2130969112, 2130969116, 2130969135, 2130969156, 2130969278, 2130969393, 2130969444, 2130969451, 2130969452, 2130969573, 2130969577, 2130969710, 2130969723 };

	/**
	 * A single entry, so 0 is the only valid index. The same value 16842931 is also the first
	 * entry of STYLEABLE_L_R1, STYLEABLE_L_L2 and STYLEABLE_W3.
	 */
	public static final int[] STYLEABLE_L_B = new int[] { 16842931 };

	public static final int[] STYLEABLE_L_C = new int[] { 16843071 };

	/**
	 * Has length 0, so any index throws, and a loop over it runs zero times. The reference itself
	 * is non-null, so iterating code needs no null check.
	 */
	public static final int[] STYLEABLE_L_D = new int[] {};

	/**
	 * Six entries. The same ids can sit at different positions in different arrays: 2130969577 is
	 * index 4 here but index 26 in STYLEABLE_L_A. An index is therefore only meaningful together
	 * with its array.
	 */
	public static final int[] STYLEABLE_L_E = new int[] { 2130968651, 2130968658, 2130968799, 2130969096, 2130969577, 2130969723 };

	public static final int[] STYLEABLE_L_F = new int[] { 2130969014, 2130969141 };

	public static final int[] STYLEABLE_L_G = new int[] { 16842994, 2130968715, 2130968716, 2130969267, 2130969268, 2130969389, 2130969518, 2130969530 };

	/**
	 * Holds the same six values in the same order as STYLEABLE_K4, but as a separate array object.
	 * Comparing the two with == gives false, while java.util.Arrays.equals gives true.
	 */
	public static final int[] STYLEABLE_L_H = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

	public static final int[] STYLEABLE_L_I = new int[] { 16842960, 16843161 };

	/**
	 * Starts with 16843161, which is also the second entry of STYLEABLE_L_I and the only entry of
	 * STYLEABLE_L4.
	 */
	public static final int[] STYLEABLE_L_J = new int[] { 16843161, 16843849, 16843850, 16843851 };

	public static final int[] STYLEABLE_L_K = new int[] { 16842964, 16843919, 16844096, 2130968992, 2130969015, 2130969257, 2130969258, 2130969563 };

	public static final int[] STYLEABLE_L_L = new int[] { 2130969557, 2130969558, 2130969560, 2130969561 };

	public static final int[] STYLEABLE_L_M = new int[] { 2130969253, 2130969254, 2130969255 };

	public static final int[] STYLEABLE_L_Q = new int[] { 16843033, 2130969548, 2130969708, 2130969709 };

	public static final int[] STYLEABLE_L_R = new int[] { 16843074, 2130969699, 2130969700, 2130969701 };

	public static final int[] STYLEABLE_L_S = new int[] { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };

	/**
	 * Holds 22 entries, so indexes 0 to 21 are valid. Its first entry 16842804 also opens
	 * STYLEABLE_L_S, STYLEABLE_B3, STYLEABLE_U6 and STYLEABLE_Z6.
	 */
	public static final int[] STYLEABLE_L_T = new int[] { 16842804, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130968973, 2130968974, 2130968975, 2130968976, 2130968978, 2130968979, 2130968980, 2130968981, 2130968996, 2130969044, 2130969075, 2130969084, 2130969183, 2130969260, 2130969620, 2130969675 };

	/**
	 * Has well over a hundred entries, so any constant in this class, which tops out at 64, is
	 * within its bounds.
	 */
	public static final int[] STYLEABLE_L_U = new int[] { 16842839, 16842926, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968617, 2130968623, 2130968624, 2130968625, 2130968626, 2130968642, 2130968689, 2130968708, 2130968709, 2130968710, 2130968711, 2130968712, 2130968718, 2130968719, 2130968744, 2130968753, 2130968812, 2130968813, 2130968814, 2130968816, 2130968817, 2130968818, 2130968819, 2130968836, 2130968838, 2130968849, 2130968877, 2130968957, 2130968958, 2130968959, 2130968963, 2130968968, 2130968985, 2130968986, 2130968989, 2130968990, 2130968991, 2130969111, 2130969129, 2130969263, 2130969264, 2130969265, 2130969266, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969418, 2130969419, 2130969420, 2130969443, 2130969445, 2130969459, 2130969461, 2130969462, 2130969463, 2130969498, 2130969499, 2130969500, 2130969501, 2130969540, 2130969541, 2130969586, 2130969643, 2130969645, 2130969646, 2130969647, 2130969649, 2130969650, 2130969651, 2130969652, 2130969663, 2130969664, 2130969725, 2130969726, 2130969728, 2130969729, 2130969768, 2130969782, 2130969783, 2130969784, 2130969785, 2130969786, 2130969787, 2130969788, 2130969789, 2130969790, 2130969791 };

	public static final int[] STYLEABLE_L_V = new int[] { 2130968652, 2130968662, 2130968663, 2130968665, 2130968666, 2130968667, 2130969113, 2130969114, 2130969339, 2130969399, 2130969766, 2130969767 };

	public static final int[] STYLEABLE_L_W = new int[] { 16843065, 2130969101, 2130969136, 2130969350, 2130969511, 2130969513, 2130969738, 2130969741, 2130969743 };

	/**
	 * Holds 12 entries, indexes 0 to 11. Its last three values also appear in STYLEABLE_H at other
	 * positions: 2130969411 is index 9 here but index 13 in STYLEABLE_H.
	 */
	public static final int[] STYLEABLE_F = new int[] { 2130968660, 2130968992, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969104, 2130969392, 2130969411, 2130969413, 2130969414 };

	public static final int[] STYLEABLE_G = new int[] { 16843072, 2130969150 };

	/**
	 * Holds 19 entries, indexes 0 to 18. Its final pair, 2130969505 and 2130969508, is the same
	 * pair that makes up STYLEABLE_L_U3.
	 */
	public static final int[] STYLEABLE_H = new int[] { 16843039, 16843040, 16843840, 2130968660, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968682, 2130968683, 2130968684, 2130969090, 2130969411, 2130969413, 2130969414, 2130969417, 2130969505, 2130969508 };

	public static final int[] STYLEABLE_L_A0 = new int[] { 2130968627 };

	/**
	 * Holds 13 entries. Its run from 2130968868 to 2130968874 leaves out 2130968870 and
	 * 2130968873, which STYLEABLE_L_W4 includes. In this array 2130968871 is index 10, but in
	 * STYLEABLE_L_W4 it is index 3.
	 */
	public static final int[] STYLEABLE_L_B0 = new int[] { 16843071, 16843072, 2130968722, 2130968723, 2130968724, 2130968726, 2130968727, 2130968728, 2130968868, 2130968869, 2130968871, 2130968872, 2130968874 };

	public static final int[] STYLEABLE_L_C0 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968747, 2130968748, 2130968751, 2130968752, 2130968754, 2130968755, 2130968756, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968769, 2130968770, 2130968771, 2130968773, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130969006, 2130969102, 2130969117, 2130969121, 2130969476, 2130969505, 2130969508, 2130969515, 2130969665, 2130969680 };

	public static final int[] STYLEABLE_S0 = new int[] { 2130968746, 2130968765, 2130968766, 2130968767, 2130969502, 2130969531, 2130969532 };

	public static final int[] STYLEABLE_L_A1 = new int[] { 2130969137, 2130969139, 2130969140 };

	public static final int[] STYLEABLE_L_B1 = new int[] { 2130968788, 2130968791 };

	public static final int[] STYLEABLE_L_E1 = new int[] { 2130968789, 2130969327, 2130969503 };

	/**
	 * Holds 23 entries, indexes 0 to 22.
	 */
	public static final int[] STYLEABLE_L_I1 = new int[] { 2130968803, 2130968804, 2130968805, 2130968875, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969031, 2130969086, 2130969342, 2130969488, 2130969490, 2130969564, 2130969710, 2130969712, 2130969713, 2130969720, 2130969724 };

	public static final int[] STYLEABLE_L_J1 = new int[] { 2130969191, 2130969192 };

	public static final int[] STYLEABLE_L_K1 = new int[] { 16843173, 16843551, 16844359, 2130968628, 2130969179 };

	public static final int[] STYLEABLE_L_L1 = new int[] { 16843015, 2130968713, 2130968720, 2130968721 };

	/**
	 * Shares a long block of ids with STYLEABLE_L_N1 and STYLEABLE_L_P1, but their leading entries
	 * differ in number. For example, 2130969193 is index 55 here, 57 in STYLEABLE_L_N1 and 59 in
	 * STYLEABLE_L_P1, so one index constant cannot serve all three.
	 */
	public static final int[] STYLEABLE_L_M1 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631, 2130968632, 2130968671, 2130968672, 2130968673, 2130968740, 2130968857, 2130968858, 2130968972, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969092, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969251, 2130969256, 2130969383, 2130969384, 2130969426, 2130969433, 2130969441, 2130969453, 2130969454, 2130969455, 2130969746, 2130969748, 2130969750, 2130969773 };

	public static final int[] STYLEABLE_L_N1 = new int[] { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968671, 2130968672, 2130968673, 2130968740, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968854, 2130968857, 2130968858, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969092, 2130969185, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969251, 2130969252, 2130969256 };

	public static final int[] STYLEABLE_L_O1 = new int[] { 2130968860, 2130969437 };

	/**
	 * Leaves out 2130969211 and 2130969234, which STYLEABLE_L_M1 contains. Positions therefore
	 * drift further between the two arrays after each of those points.
	 */
	public static final int[] STYLEABLE_L_P1 = new int[] { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631, 2130968632, 2130968671, 2130968672, 2130968673, 2130968740, 2130968853, 2130968857, 2130968858, 2130968956, 2130968972, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969092, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969235, 2130969236, 2130969237, 2130969238, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969251, 2130969256, 2130969383, 2130969384, 2130969426, 2130969433, 2130969441, 2130969455, 2130969748, 2130969750 };

	public static final int[] STYLEABLE_L_Q1 = new int[] { 2130969178, 2130969562 };

	public static final int[] STYLEABLE_L_R1 = new int[] { 16842931, 2130969188, 2130969189, 2130969190, 2130969239, 2130969249, 2130969250 };

	public static final int[] STYLEABLE_L_S1 = new int[] { 2130968640, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968943, 2130968944, 2130968945, 2130969348 };

	public static final int[] STYLEABLE_L_T1 = new int[] { 2130968638, 2130968639, 2130968668, 2130968811, 2130968977, 2130969089, 2130969539, 2130969687 };

	/**
	 * One entry, 2130968992, readable only at index 0. The same id is index 1 in STYLEABLE_F and
	 * index 12 in STYLEABLE_L_A.
	 */
	public static final int[] STYLEABLE_L_U1 = new int[] { 2130968992 };

	public static final int[] STYLEABLE_L_V1 = new int[] { 2130968802, 2130968992, 2130969025, 2130969102, 2130969515, 2130969528 };

	public static final int[] STYLEABLE_L_W1 = new int[] { 2130968674, 2130968675 };

	public static final int[] STYLEABLE_L_Z1 = new int[] { 16842766, 2130968660, 2130968661, 2130968688, 2130968992, 2130969006, 2130969037, 2130969038, 2130969102, 2130969115, 2130969341, 2130969450, 2130969476, 2130969505, 2130969508, 2130969515, 2130969761 };

	/**
	 * One entry, which matches the first entry of the two-entry STYLEABLE_L_W1. Index 1 is valid
	 * there but throws here.
	 */
	public static final int[] STYLEABLE_P1 = new int[] { 2130968674 };

	public static final int[] STYLEABLE_R1 = new int[] { 2130969167, 2130969261 };

	/**
	 * Seven consecutive ids from 2130969076 to 2130969082, valid at indexes 0 to 6.
	 */
	public static final int[] STYLEABLE_U1 = new int[] { 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082 };

	public static final int[] STYLEABLE_V1 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969074, 2130969083, 2130969084, 2130969085, 2130969755 };

	public static final int[] STYLEABLE_W1 = new int[] { 16843017, 16843264, 2130969087 };

	public static final int[] STYLEABLE_L_A2 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

	public static final int[] STYLEABLE_L_B2 = new int[] { 16843173, 16844052 };

	public static final int[] STYLEABLE_L_C2 = new int[] { 2130968630, 2130968685, 2130968706, 2130968876, 2130968933, 2130969130, 2130969131, 2130969132, 2130969133, 2130969409, 2130969478, 2130969479, 2130969480, 2130969775 };

	public static final int[] STYLEABLE_L_D2 = new int[] { 2130969411, 2130969413, 2130969414, 2130969417 };

	/**
	 * Holds 19 entries. STYLEABLE_A6 holds the same ids from 16843552 on but lacks the leading
	 * 16843551, so it is shifted by one: 16843770 is index 10 here and index 9 there.
	 */
	public static final int[] STYLEABLE_L_E2 = new int[] { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968935, 2130969088, 2130969383, 2130969385, 2130969746, 2130969748, 2130969750 };

	/**
	 * Holds 21 entries. Its first 16 match STYLEABLE_L_H2, but the tail differs: index 16 holds
	 * 2130969777 here and 2130969776 there. An index past 15 reads a different id in each.
	 */
	public static final int[] STYLEABLE_L_F2 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968935, 2130969088, 2130969383, 2130969385, 2130969748, 2130969750, 2130969777, 2130969778, 2130969779, 2130969780, 2130969781 };

	public static final int[] STYLEABLE_L_G2 = new int[] { 2130968935, 2130968972, 2130969088, 2130969176, 2130969385, 2130969426, 2130969428, 2130969429, 2130969430, 2130969431, 2130969533, 2130969748 };

	public static final int[] STYLEABLE_L_H2 = new int[] { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968935, 2130969088, 2130969383, 2130969385, 2130969748, 2130969750, 2130969776, 2130969777, 2130969778, 2130969779, 2130969780 };

	public static final int[] STYLEABLE_L_I2 = new int[] { 2130969088, 2130969385, 2130969386, 2130969387, 2130969401, 2130969403, 2130969404, 2130969752, 2130969753, 2130969754, 2130969770, 2130969771, 2130969772 };

	public static final int[] STYLEABLE_L_J2 = new int[] { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968671, 2130968672, 2130968673, 2130968740, 2130968857, 2130968858, 2130969092, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969251, 2130969256, 2130969340, 2130969344, 2130969349, 2130969353 };

	public static final int[] STYLEABLE_L_K2 = new int[] { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968961, 2130968966, 2130969345, 2130969514 };

	public static final int[] STYLEABLE_L_L2 = new int[] { 16842931, 16842996, 16842997, 16843137 };

	public static final int[] STYLEABLE_L_M2 = new int[] { 2130969134, 2130969138 };

	public static final int[] STYLEABLE_L_P2 = new int[] { 16843436, 16843437 };

	/**
	 * Four consecutive ids from 2130968653 to 2130968656, valid at indexes 0 to 3.
	 */
	public static final int[] STYLEABLE_L_Q2 = new int[] { 2130968653, 2130968654, 2130968655, 2130968656 };

	/**
	 * Six consecutive ids from 2130969299 to 2130969304, valid at indexes 0 to 5.
	 */
	public static final int[] STYLEABLE_L_R2 = new int[] { 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304 };

	public static final int[] STYLEABLE_L_S2 = new int[] { 16843296 };

	public static final int[] STYLEABLE_L_U2 = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968660, 2130968661, 2130968885, 2130968992, 2130969116, 2130969118, 2130969119, 2130969120, 2130969122, 2130969123, 2130969476, 2130969505, 2130969508, 2130969565, 2130969566 };

	public static final int[] STYLEABLE_O2 = new int[] { 2130968745, 2130969502, 2130969532 };

	public static final int[] STYLEABLE_S2 = new int[] { 16843277, 2130968946, 2130968947, 2130968948, 2130968949, 2130969398, 2130969460, 2130969792, 2130969793, 2130969794 };

	public static final int[] STYLEABLE_L_B3 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130969148, 2130969160, 2130969161, 2130969168, 2130969169, 2130969173 };

	public static final int[] STYLEABLE_L_M3 = new int[] { 16843237, 2130968725, 2130968747, 2130968749, 2130968750, 2130968751, 2130969476, 2130969505, 2130969508, 2130969559, 2130969565, 2130969566 };

	/**
	 * Has the same two values as STYLEABLE_L_R3, but each line creates its own array object. The
	 * two are equal by content, not by reference.
	 */
	public static final int[] STYLEABLE_L_N3 = new int[] { 2130968720, 2130969762 };

	public static final int[] STYLEABLE_L_Q3 = new int[] { 2130968962, 2130968964, 2130968965, 2130968967 };

	public static final int[] STYLEABLE_L_R3 = new int[] { 2130968720, 2130969762 };

	/**
	 * Just the pair 2130969505 and 2130969508. The same pair appears side by side in STYLEABLE_H,
	 * STYLEABLE_L_C0, STYLEABLE_L_Z1, STYLEABLE_L_U2, STYLEABLE_L_M3, STYLEABLE_W3, STYLEABLE_L_W4
	 * and STYLEABLE_I5, each time at a different position.
	 */
	public static final int[] STYLEABLE_L_U3 = new int[] { 2130969505, 2130969508 };

	/**
	 * Differs from STYLEABLE_B3 only at index 0. Indexes 1 and 2 read the same ids from either
	 * array.
	 */
	public static final int[] STYLEABLE_L_X3 = new int[] { 16843958, 16844159, 2130969260 };

	public static final int[] STYLEABLE_B3 = new int[] { 16842804, 16844159, 2130969260 };

	public static final int[] STYLEABLE_F3 = new int[] { 2130968790, 2130969177 };

	public static final int[] STYLEABLE_G3 = new int[] { 2130969392, 2130969574, 2130969711 };

	public static final int[] STYLEABLE_K3 = new int[] { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

	/**
	 * Holds 23 entries, indexes 0 to 22.
	 */
	public static final int[] STYLEABLE_L3 = new int[] { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968594, 2130968614, 2130968616, 2130968629, 2130968861, 2130969122, 2130969123, 2130969400, 2130969512, 2130969731 };

	public static final int[] STYLEABLE_M3 = new int[] { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969449, 2130969567 };

	public static final int[] STYLEABLE_N3 = new int[] { 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359 };

	public static final int[] STYLEABLE_O3 = new int[] { 2130968631, 2130968632, 2130968972, 2130969382, 2130969384, 2130969426, 2130969453, 2130969454, 2130969455, 2130969748 };

	public static final int[] STYLEABLE_P3 = new int[] { 2130969402, 2130969405 };

	public static final int[] STYLEABLE_Q3 = new int[] { 2130968636, 2130968934, 2130969185, 2130969360, 2130969383, 2130969516 };

	public static final int[] STYLEABLE_R3 = new int[] { 2130968950, 2130969186 };

	public static final int[] STYLEABLE_S3 = new int[] { 2130969617, 2130969618, 2130969619 };

	public static final int[] STYLEABLE_T3 = new int[] { 16843093, 16843097, 16843173, 2130969298, 2130969505 };

	public static final int[] STYLEABLE_U3 = new int[] { 2130968660, 2130968992, 2130969146, 2130969147, 2130969152, 2130969153, 2130969157, 2130969158, 2130969159, 2130969171, 2130969172, 2130969173, 2130969182, 2130969346 };

	public static final int[] STYLEABLE_V3 = new int[] { 2130969095, 2130969155, 2130969347 };

	/**
	 * Holds 34 entries, so indexes 0 to 33 are valid.
	 */
	public static final int[] STYLEABLE_W3 = new int[] { 16842931, 16842964, 16842973, 16843039, 2130968691, 2130968964, 2130968965, 2130968983, 2130968992, 2130969095, 2130969147, 2130969149, 2130969151, 2130969152, 2130969153, 2130969154, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969170, 2130969173, 2130969174, 2130969346, 2130969505, 2130969508, 2130969568, 2130969569, 2130969570, 2130969571, 2130969732 };

	public static final int[] STYLEABLE_X3 = new int[] { 2130968787, 2130969616 };

	public static final int[] STYLEABLE_Y3 = new int[] { 2130968641, 2130968969, 2130968970, 2130968971, 2130969259, 2130969336, 2130969343, 2130969388, 2130969396, 2130969407, 2130969477, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969733, 2130969734, 2130969735 };

	public static final int[] STYLEABLE_Z3 = new int[] { 16843126, 16843465, 2130969408 };

	public static final int[] STYLEABLE_L_A4 = new int[] { 2130969556 };

	public static final int[] STYLEABLE_L_B4 = new int[] { 16842972, 16843551, 2130969227, 2130969383, 2130969773 };

	/**
	 * One entry, 2130969327, which is also index 1 of STYLEABLE_L_E1.
	 */
	public static final int[] STYLEABLE_L_C4 = new int[] { 2130969327 };

	public static final int[] STYLEABLE_L_E4 = new int[] { 2130969351, 2130969765 };

	public static final int[] STYLEABLE_L_F4 = new int[] { 2130969410, 2130969416 };

	public static final int[] STYLEABLE_L_G4 = new int[] { 16842948, 16842987, 16842993, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043, 2130969187, 2130969475, 2130969538, 2130969549 };

	public static final int[] STYLEABLE_L_H4 = new int[] { 2130969142 };

	public static final int[] STYLEABLE_L_I4 = new int[] { 2130968681 };

	public static final int[] STYLEABLE_L_K4 = new int[] { 16842970, 16843039, 16843296, 16843364, 2130968792, 2130968852, 2130968951, 2130969091, 2130969124, 2130969184, 2130969456, 2130969457, 2130969496, 2130969497, 2130969572, 2130969581, 2130969774 };

	public static final int[] STYLEABLE_L_L4 = new int[] { 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891 };

	public static final int[] STYLEABLE_L_W4 = new int[] { 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130969505, 2130969508, 2130969565, 2130969566 };

	public static final int[] STYLEABLE_L_X4 = new int[] { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969093, 2130969094, 2130969180, 2130969181, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969696, 2130969697, 2130969698, 2130969702, 2130969738, 2130969739, 2130969740, 2130969742 };

	public static final int[] STYLEABLE_L_Y4 = new int[] { 2130969535, 2130969536, 2130969537 };

	public static final int[] STYLEABLE_L_Z4 = new int[] { 16843039, 2130968615, 2130968633, 2130968657, 2130968660, 2130968661, 2130968992, 2130969337 };

	public static final int[] STYLEABLE_I4 = new int[] { 16842930, 16843126, 16843131, 16843362, 2130969444 };

	public static final int[] STYLEABLE_J4 = new int[] { 16842960, 2130968859 };

	/**
	 * Has the same contents as STYLEABLE_L_H, but is a separate object.
	 */
	public static final int[] STYLEABLE_K4 = new int[] { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

	public static final int[] STYLEABLE_L4 = new int[] { 16843161 };

	public static final int[] STYLEABLE_M4 = new int[] { 2130968952 };

	public static final int[] STYLEABLE_N4 = new int[] { 16843044, 16843045, 16843074, 2130969517, 2130969542, 2130969584, 2130969585, 2130969587, 2130969693, 2130969694, 2130969695, 2130969737, 2130969744, 2130969745 };

	/**
	 * One entry, 2130969762, which is also index 1 of STYLEABLE_L_N3 and STYLEABLE_L_R3.
	 */
	public static final int[] STYLEABLE_O4 = new int[] { 2130969762 };

	public static final int[] STYLEABLE_Q4 = new int[] { 16842754, 16842994, 16843087 };

	/**
	 * Holds 26 entries. They run consecutively from 2130969588 to 2130969609 (indexes 0 to 21),
	 * then skip 2130969610 and 2130969612. So index 22 is 2130969611 and index 25 is 2130969615.
	 */
	public static final int[] STYLEABLE_R4 = new int[] { 2130969588, 2130969589, 2130969590, 2130969591, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130969606, 2130969607, 2130969608, 2130969609, 2130969611, 2130969613, 2130969614, 2130969615 };

	public static final int[] STYLEABLE_S4 = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969075, 2130969084, 2130969620, 2130969675 };

	public static final int[] STYLEABLE_G5 = new int[] { 2130969670 };

	/**
	 * Holds exactly 65 entries, so indexes 0 to 64 are valid. This is the only array in the class
	 * whose length can be checked by eye to reach ATTR_L_T6.
	 */
	public static final int[] STYLEABLE_I5 = new int[] { 16842766, 16842906, 16843039, 16843071, 16843088, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969016, 2130969097, 2130969098, 2130969099, 2130969100, 2130969107, 2130969108, 2130969109, 2130969110, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969434, 2130969435, 2130969436, 2130969446, 2130969447, 2130969448, 2130969505, 2130969508, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969578, 2130969579, 2130969580 };

	public static final int[] STYLEABLE_U6 = new int[] { 16842804, 2130969004, 2130969005 };

	/**
	 * Holds 30 entries, indexes 0 to 29.
	 */
	public static final int[] STYLEABLE_Y6 = new int[] { 16842927, 16843072, 2130968714, 2130968800, 2130968801, 2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130969278, 2130969279, 2130969338, 2130969346, 2130969390, 2130969391, 2130969444, 2130969573, 2130969575, 2130969576, 2130969710, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130969721, 2130969722 };

	public static final int[] STYLEABLE_Z6 = new int[] { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968660 };

	public static final int[] STYLEABLE_A6 = new int[] { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969746 };

	public static final int[] STYLEABLE_B6 = new int[] { 16842960, 2130968648, 2130968855, 2130968856, 2130968987, 2130969186, 2130969380, 2130969426, 2130969550, 2130969747, 2130969749 };

	public static final int[] STYLEABLE_C6 = new int[] { 2130968859, 2130969469, 2130969470, 2130969471, 2130969472 };

	public static final int[] STYLEABLE_D6 = new int[] { 16842752, 16842970, 2130969412, 2130969415, 2130969685 };

	public static final int[] STYLEABLE_E6 = new int[] { 16842964, 2130968660, 2130968661 };

	public static final int[] STYLEABLE_F6 = new int[] { 16842948 };

	/**
	 * The last array initialised. Static fields are set in textual order when the class is first
	 * initialised, so all of the arrays above exist by the time any code outside this class can
	 * read one of them.
	 */
	public static final int[] STYLEABLE_G6 = new int[] { 16842960, 16842994, 16842995 };
}
