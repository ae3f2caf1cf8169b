/*
 * Declares the empty class m_2, which R6.h0_2 holds as its field a.
 */
package U6

class m_2
