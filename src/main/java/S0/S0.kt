/*
 * Declares the empty class i_2, which R6.h0_2 holds as its field e.
 */
package S0

class i_2
