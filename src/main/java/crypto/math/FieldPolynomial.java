package crypto.math;

/**
 * A FieldPolynomial that a key structure stores by its encoding.
 */
public interface FieldPolynomial {

    byte[] getEncoded();
}
