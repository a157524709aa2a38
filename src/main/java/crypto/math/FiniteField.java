package crypto.math;

/**
 * A FiniteField that a key structure stores by its encoding.
 */
public interface FiniteField {

    byte[] getEncoded();
}
