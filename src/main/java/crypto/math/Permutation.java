package crypto.math;

/**
 * A Permutation that a key structure stores by its encoding.
 */
public interface Permutation {

    byte[] getEncoded();
}
