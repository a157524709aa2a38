/*
 * Builds JCA PublicKey and PrivateKey objects from the X.509 SubjectPublicKeyInfo and PKCS#8
 * PrivateKeyInfo structures handed to it.
 */
package crypto.keys;

import java.security.PrivateKey;
import java.security.PublicKey;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public interface KeyFactory  {
   
   public PublicKey generatePublicKey(SubjectPublicKeyInfo keyInfo);
   
   public PrivateKey generatePrivateKey(PrivateKeyInfo keyInfo);
   
}
