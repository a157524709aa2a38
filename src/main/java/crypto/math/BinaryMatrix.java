package crypto.math;

/**
 * A BinaryMatrix that a key structure stores by its encoding.
 */
public interface BinaryMatrix {

    byte[] getEncoded();
}
