package crypto.keys;

import java.security.PrivateKey;
import java.security.PublicKey;

import org.bouncycastle.asn1.e2.d;
import org.bouncycastle.asn1.j2.h;

/**
 * Turns parsed key information objects into JCA PublicKey and PrivateKey instances.
 */
public interface KeyFactory  {
   
   public PublicKey generatePublicKey(h keyInfo);
   
   public PrivateKey generatePrivateKey(d keyInfo);
   
}
