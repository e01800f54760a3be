/*
 * Builds and parses key envelopes, each a symmetric key that encrypts some data plus a copy of
 * that key encrypted under another key. Three formats are handled: CMS-style EnvelopedData
 * addressed to a certificate holder, SM2 enveloped-key structures that carry an encrypted private
 * key, and two flat length-prefixed binary layouts that wrap a private key for a CA key. Instance
 * methods do all key generation, encryption and decryption through the GaiaProvider given to the
 * constructor. Static methods only reshape ASN.1 and need no provider. encodeEnvelop pairs with
 * decodeEnvelop, sm2EnvelopedKey with decodeSM2EnvelopedKey, and genCARsaPriKeyEnvelop with
 * parseCARsaPriKeyEnvelop.
 */
package cn.org.bjca.gaia.assemb.util;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.BERTaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.crmf.EncryptedValue;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.base.JeProvider;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.param.GenKeyParam;
import cn.org.bjca.gaia.assemb.param.IVParam;
import cn.org.bjca.gaia.assemb.param.SymmCipherParam;
import cn.org.bjca.gaia.assemb.structure.BjcaEnvelop;
import cn.org.bjca.gaia.assemb.structure.SM2Cipher;
import cn.org.bjca.gaia.assemb.structure.Sm2EnvelopedKey;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Pack;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Holds no state besides the provider, so one instance can serve any number of calls.
 */
public class EnvelopUtil {
  /**
   * Crypto backend used by every instance method for key generation, encryption and decryption;
   * the static methods never touch it.
   */
  private GaiaProvider provider;

  public EnvelopUtil(GaiaProvider provider) {
    this.provider = provider;
  }

  /**
   * Reads 2 to 4 bytes as a little-endian unsigned value, so index 0 is the least significant
   * byte; e.g. {0x34, 0x12} gives 0x1234 = 4660. Bytes past index 3 are ignored, and fewer than
   * two bytes throws ArrayIndexOutOfBoundsException.
   */
  public static int ByteToInt(byte[] b) {
    int i = (b[0] & 0xff) | (b[1] & 0xff) << 8;
    if (b.length > 2) {
      i = i | (b[2] & 0xff) << 16;
    }
    if (b.length > 3) {
      i = i | (b[3] & 0xff) << 24;
    }
    return i;
  }

  /**
   * Returns a reversed copy; the input array is left untouched.
   */
  private static byte[] back(byte[] dest) {
    int len = dest.length;
    byte[] back = new byte[len];
    for (int i = 0; i < len; i++) {
      back[i] = dest[len - i - 1];
    }
    return back;
  }

  /**
   * Reverses, then reads little-endian, which amounts to a big-endian read; e.g. {0x00, 0x30}
   * becomes {0x30, 0x00} and yields 48.
   */
  private static int bigEndianByteToInt(byte[] b) {
    return ByteToInt(back(b));
  }

  /**
   * Converts the JCA public key to its raw bytes through KeyPairUtil, then defers to the
   * byte-array overload.
   */
  public static Sm2EnvelopedKey encryptedValueToSm2EnvelopedKey(
          byte[] encryptedValue, PublicKey publicKey) throws PkiException {
    byte[] publicKeyBytes = KeyPairUtil.convertPublicKey(publicKey).getKey();
    return encryptedValueToSm2EnvelopedKey(encryptedValue, publicKeyBytes);
  }

  /**
   * Reads the fields from the same slots that sm2EnvelopedKeyToEncryptedValue writes. keyAlg must
   * be sm2encrypt. symmAlg becomes the symmetric algorithm id, encSymmKey's octets are parsed as
   * the SM2Cipher, and encValue is carried over as the encrypted private key. The public key is
   * taken from the caller rather than from the EncryptedValue.
   */
  public static Sm2EnvelopedKey encryptedValueToSm2EnvelopedKey(
          byte[] encryptedValue, byte[] publicKey) throws PkiException {
    try {
      EncryptedValue value = EncryptedValue.getInstance(encryptedValue);
      // EncryptedValue.getInstance returns null for null input, so a null argument ends up here
      // instead of in a NullPointerException further down.
      if (value == null) {
        throw new PkiException("", "");
      }
      ASN1BitString encSymmKey = value.getEncValue();
      ASN1BitString encPriKey = value.getEncSymmKey();
      AlgorithmIdentifier sm4 = value.getKeyAlg();
      AlgorithmIdentifier sm2 = value.getSymmAlg();
      // Any key algorithm other than sm2encrypt is rejected, and its identifier goes into the
      // exception detail.
      if (!sm4.getAlgorithm().equals(GMObjectIdentifiers.sm2encrypt)) {
        throw new PkiException("", sm4 + "");
      }
      // Parsing the SM2Cipher can throw IOException; the catch below wraps it in a PkiException.
      SM2Cipher cipher = new SM2Cipher(encPriKey.getOctets());
      DERBitString publicKeyBIT = new DERBitString(publicKey);
      return new Sm2EnvelopedKey(sm2, cipher, publicKeyBIT, encSymmKey);
    } catch (IOException e) {
      throw new PkiException("", "", e);
    }
  }

  /**
   * Keeps indices 2 and 3 of ByteArrayUtil.intToByte's output and drops indices 0 and 1, so the
   * callers' length fields hold only two bytes of the value. intToByte must return at least four
   * bytes.
   */
  private byte[] getLastTwoBytesOfInt(int number) {
    byte[] numLen = new byte[2];
    System.arraycopy(ByteArrayUtil.intToByte(number), 2, numLen, 0, 2);
    return numLen;
  }

  /**
   * Parses a DER Sm2EnvelopedKey and moves its parts into a CRMF EncryptedValue. The encoded
   * SM2Cipher becomes encSymmKey, the symmetric algorithm id becomes symmAlg, keyAlg is fixed to
   * sm2encrypt, and the encrypted private key becomes encValue.
   */
  public static EncryptedValue sm2EnvelopedKeyToEncryptedValue(byte[] envelopedKey) throws PkiException {
    try {
      Sm2EnvelopedKey key = new Sm2EnvelopedKey(envelopedKey);
      byte[] key2 = key.getSymEncryptedKey().getEncoded();
      DERBitString value = new DERBitString(key2);
      DERBitString publicKey = key.getSm2PublicKey();
      DERBitString privateKey = key.getSm2EncPrivateKey();
      AlgorithmIdentifier alg = key.getSymAlgId();
      AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt);
      // intendedAlg and valueHint are left null. encryptedValueToSm2EnvelopedKey reads neither of
      // them.
      EncryptedValue encryptedValue = new EncryptedValue(null, alg, value, algorithmIdentifier, null, privateKey);
      return encryptedValue;
    } catch (IOException e) {
      throw new PkiException("", "", e);
    }
  }

  /**
   * Opens a CMS ContentInfo/EnvelopedData in two steps. It first decrypts the content-encryption
   * key with priKey, using the algorithm named by the recipient's key-encryption OID. It then
   * decrypts the content with that key, using the algorithm named by the content-encryption OID.
   */
  public byte[] decodeEnvelop(BjcaKey priKey, byte[] envelop) throws PkiException {
    try {
      ASN1InputStream input = new ASN1InputStream(new ByteArrayInputStream(envelop));
      ContentInfo infos = ContentInfo.getInstance(input.readObject());
      EnvelopedData envelopedData = EnvelopedData.getInstance(infos.getContent());
      // Only the first recipient is read; any other RecipientInfo in the set is ignored.
      RecipientInfo recipientInfo = RecipientInfo.getInstance(envelopedData.getRecipientInfos().getObjects().nextElement());
      // A recipient that is not key-transport fails this cast. The ClassCastException is caught by
      // the catch-all below and rewrapped as a PkiException.
      KeyTransRecipientInfo keyTransRecipientInfo = (KeyTransRecipientInfo) recipientInfo.getInfo();
      String encAlg = AlgConstant.convertOidToAlgName(keyTransRecipientInfo.getKeyEncryptionAlgorithm().getAlgorithm());
      AlgPolicy algPolicy = new AlgPolicy(encAlg);
      byte[] encryptedKey = keyTransRecipientInfo.getEncryptedKey().getOctets();
      // The result is the raw symmetric key; it is wrapped in a BjcaKey below once the content
      // algorithm is known.
      byte[] symmKey = provider.decrypt(algPolicy, priKey, encryptedKey);
      EncryptedContentInfo encryptedContentInfo = envelopedData.getEncryptedContentInfo();
      AlgorithmIdentifier encryptedAlg = encryptedContentInfo.getContentEncryptionAlgorithm();
      String encDecAlg = AlgConstant.convertOidToAlgName(encryptedAlg.getAlgorithm());
      AlgPolicy encAlgPolicy = new AlgPolicy(encDecAlg);
      ASN1Encodable ivParam = encryptedAlg.getParameters();
      // For CBC modes the IV travels as the algorithm parameters, which is exactly where
      // encodeEnvelop places it.
      if (encDecAlg.contains("CBC")) {
        if (ivParam == null) {
          // A CBC identifier without parameters is accepted for only one OID, and that case
          // switches to a fixed policy. Any other CBC identifier without an IV is rejected.
          if (encryptedAlg.getAlgorithm().equals(new ASN1ObjectIdentifier(""))) {
            encAlgPolicy = new AlgPolicy("");
          } else {
            throw new PkiException("", "");
          }
        } else {
          // The parameters must be a DEROctetString. Any other ASN.1 type fails the cast and is
          // rewrapped by the catch below.
          DEROctetString ivOctet = (DEROctetString) ivParam;
          IVParam iv = new IVParam();
          iv.setIv(ivOctet.getOctets());
          encAlgPolicy.setParam(iv);
        }
      }
      // The key algorithm is derived from the content cipher name, not from anything stored
      // alongside the key.
      String symmAlg = AlgConstant.convertSymmAlgToSymmKeyAlg(encDecAlg);
      BjcaKey key = new BjcaKey(symmAlg, symmKey);
      byte[] encryptedData = encryptedContentInfo.getEncryptedContent().getOctets();
      byte[] result = provider.decrypt(encAlgPolicy, key, encryptedData);
      return result;
    } catch (Exception e) {
      throw new PkiException("", "", e);
    }
  }

  /**
   * Requires an SMS4-ECB symmetric algorithm id. It first SM2-decrypts the symmetric key with
   * priKey. It then uses that key to decrypt the private-key cipher, and pairs the result with the
   * public key bytes carried in the structure.
   */
  public BjcaKeyPair decodeSM2EnvelopedKey(byte[] sm2EnvelopedKey, BjcaKey priKey) throws PkiException {
    try {
      Sm2EnvelopedKey envelopedKey = new Sm2EnvelopedKey(sm2EnvelopedKey);
      // This check stays ahead of any decryption, so a structure built for a different cipher
      // never reaches the provider.
      if (!envelopedKey.getSymAlgId().getAlgorithm().equals(GMObjectIdentifiers.sms4_ecb)) {
        throw new PkiException("", "");
      }
      SM2Cipher encryptedPriKey = envelopedKey.getSymEncryptedKey();
      DERBitString pubKey = envelopedKey.getSm2PublicKey();
      DERBitString priKeyCipher = envelopedKey.getSm2EncPrivateKey();
      byte[] encrypedPriKey = encryptedPriKey.getEncoded();
      // The SM2Cipher is decrypted in its DER-encoded form. Provider errors propagate as thrown,
      // since only IOException is caught here.
      byte[] symmKey = provider.decrypt(new AlgPolicy(""), priKey, encrypedPriKey);
      // The recovered symmetric key becomes the key for the second decryption, so the order of
      // these two calls is fixed.
      byte[] privateKey = provider.decrypt(new AlgPolicy(""), new BjcaKey("", symmKey), priKeyCipher.getOctets());
      BjcaKey puk = new BjcaKey("", pubKey.getOctets());
      BjcaKey prk = new BjcaKey("", privateKey);
      return new BjcaKeyPair(puk, prk);
    } catch (IOException e) {
      throw new PkiException("", "", e);
    }
  }

  /**
   * Converts the JCA private key with KeyPairUtil, runs the BjcaKey overload, and converts both
   * recovered keys back to JCA form.
   */
  public KeyPair decodeSM2EnvelopedKey(byte[] sm2EnvelopedKey, PrivateKey priKey) throws PkiException {
    BjcaKeyPair keyPair = decodeSM2EnvelopedKey(sm2EnvelopedKey, KeyPairUtil.convertSm2Prikey(priKey));
    PublicKey publicKey = KeyPairUtil.convertPublicKey(keyPair.getPublicKey());
    PrivateKey privateKey = KeyPairUtil.convertPrivateKey(keyPair.getPrivateKey());
    KeyPair publicAndPrivateKey = new KeyPair(publicKey, privateKey);
    return publicAndPrivateKey;
  }

  /**
   * Builds a DER ContentInfo holding EnvelopedData. A fresh symmetric key encrypts the data, and
   * the certificate's public key encrypts that key. The result has one KeyTransRecipientInfo that
   * names the certificate by issuer and serial number.
   */
  public byte[] encodeEnvelop(AlgPolicy keyEncPolicy, AlgPolicy envelopPolicy, String certBase64, byte[] data) throws PkiException {
    if (!AlgConstant.checkEnvelopSymmEncDecAlg(envelopPolicy.getPolicyType()) || !AlgConstant.checkAsymEncDecAlg(keyEncPolicy.getPolicyType())) {
      throw new PkiException("", keyEncPolicy.getPolicyType() + "" + envelopPolicy.getPolicyType());
    }
    try {
      // This PkiException is raised inside the try, so the catch-all below wraps it in a second
      // PkiException.
      if (envelopPolicy.getParam() == null) {
        throw new PkiException("", "");
      }
      // envelopPolicy must carry a SymmCipherParam. It supplies the key-generation parameters, the
      // key length and the IV.
      SymmCipherParam symParam = (SymmCipherParam) (envelopPolicy.getParam());
      String symAlg = AlgConstant.convertSymmAlgToSymmKeyAlg(envelopPolicy.getPolicyType());
      AlgPolicy keyPoliy = new AlgPolicy(symAlg, symParam.getGenKeyParam());
      BjcaKey key = provider.genSymmKey(keyPoliy, symParam.getKeyLen());
      AlgPolicy envelopEncPolicy = new AlgPolicy(envelopPolicy.getPolicyType(), symParam.getIvParam());
      byte[] cipherText = provider.encrypt(envelopEncPolicy, key, data);
      // certBase64 is decoded twice, once for the public key and once more below for the issuer
      // and serial number.
      BjcaKey pukKey = KeyPairUtil.certToKey(Base64.decode(certBase64));
      byte[] encryptKey = provider.encrypt(keyEncPolicy, pukKey, key.getKey());
      ASN1Integer version1 = new ASN1Integer(0);
      ASN1Integer version2 = new ASN1Integer(0);
      Certificate certificate = CertificateUtil.convertToCertificate(Base64.decode(certBase64));
      // getPositiveValue turns the certificate serial into a non-negative BigInteger for
      // IssuerAndSerialNumber.
      IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(certificate.getIssuer(), certificate.getSerialNumber().getPositiveValue());
      AlgorithmIdentifier encryptionAlgorithm = new AlgorithmIdentifier(
              AlgConstant.convertAlgNameToEncryptOid(keyEncPolicy.getPolicyType()),
              DERNull.INSTANCE);
      DEROctetString octetString = new DEROctetString(encryptKey);
      ASN1EncodableVector keyTransRecipientInfo1 = new ASN1EncodableVector();
      keyTransRecipientInfo1.add(version2);
      keyTransRecipientInfo1.add(issuerAndSerialNumber);
      keyTransRecipientInfo1.add(encryptionAlgorithm);
      keyTransRecipientInfo1.add(octetString);
      DERSequence keyTransRecipientInfo = new DERSequence(keyTransRecipientInfo1);
      ASN1Primitive iv = DERNull.INSTANCE;
      // The parameters hold the IV only for CBC policy names and are NULL otherwise; decodeEnvelop
      // expects this rule when it reads them back.
      if (envelopPolicy.getPolicyType().contains("CBC")) {
        iv = new DEROctetString(symParam.getIvParam().getIv());
      }
      AlgorithmIdentifier contentEncryptionAlgorithm = new AlgorithmIdentifier(
              AlgConstant.convertAlgNameToOid(envelopPolicy.getPolicyType()),
              iv);
      DERSet derSet = new DERSet(keyTransRecipientInfo);
      ASN1ObjectIdentifier contentType = AlgConstant.convertAlgToPkcs7DataOid(keyEncPolicy.getPolicyType());
      DEROctetString octetString1 = new DEROctetString(cipherText);
      // Tagging with explicit=false gives an IMPLICIT [0], so the octet-string tag is replaced by
      // the context tag, as EncryptedContentInfo requires.
      BERTaggedObject bertaggedObject = new BERTaggedObject(false, 0, octetString1);
      ASN1EncodableVector encryptedContentInfo1 = new ASN1EncodableVector();
      encryptedContentInfo1.add(contentType);
      encryptedContentInfo1.add(contentEncryptionAlgorithm);
      encryptedContentInfo1.add(bertaggedObject);
      DERSequence encryptedContentInfo = new DERSequence(encryptedContentInfo1);
      ASN1EncodableVector vector = new ASN1EncodableVector();
      vector.add(version1);
      vector.add(derSet);
      vector.add(encryptedContentInfo);
      DERSequence derSequence = new DERSequence(vector);
      // The EnvelopedData goes under an EXPLICIT [0], and the outer sequence pairs it with a
      // content-type OID derived from the key-encryption policy.
      DERTaggedObject obj = new DERTaggedObject(true, 0, derSequence);
      ASN1EncodableVector envelop = new ASN1EncodableVector();
      envelop.add(AlgConstant.convertAlgToEnvelopedDataOid(keyEncPolicy.getPolicyType()));
      envelop.add(obj);
      DERSequence envelopDer = new DERSequence(envelop);
      return envelopDer.getEncoded();
    } catch (Exception e) {
      throw new PkiException("", "", e);
    }
  }

  /**
   * Unwraps the raw key bytes and defers to the byte-array overload.
   */
  public byte[] genCARsaPriKeyEnvelop(BjcaKey caKey, BjcaKey privateKey) throws PkiException {
    return genCARsaPriKeyEnvelop(caKey, privateKey.getKey());
  }

  /**
   * Generates a 128-bit symmetric key and encrypts the private key with it under a fixed 8-byte
   * IV, then encrypts the symmetric key with caKey. E.g. a 256-byte encryptKey and a 1232-byte
   * cipherText give 256 + 1232 + 4 = 1492 in the leading length field and 1496 bytes in all, which
   * is the length + 4 that parseCARsaPriKeyEnvelop checks.
   */
  public byte[] genCARsaPriKeyEnvelop(BjcaKey caKey, byte[] privateKey) throws PkiException {
    AlgPolicy keyEncPolicy = new AlgPolicy("", new GenKeyParam(false));
    BjcaKey sKey = provider.genSymmKey(keyEncPolicy, 128);
    // The IV is the bytes 0x00 to 0x07 and is not written into the output, so a reader has to use
    // the same value.
    IVParam ivParam = new IVParam(new byte[]{0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07});
    AlgPolicy envelopEncPolicy = new AlgPolicy("", ivParam);
    byte[] cipherText = provider.encrypt(envelopEncPolicy, sKey, privateKey);
    AlgPolicy caPolicy = new AlgPolicy("");
    byte[] encryptKey = provider.encrypt(caPolicy, caKey, sKey.getKey());

    // 结构：4字节小端长度（其后全部内容）+ 4字节小端 encryptKey 长度 + encryptKey + cipherText
    byte[] encryptkey_lengthByte = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(encryptKey.length).array();
    // The leading length counts the 4-byte key-length field, encryptKey and cipherText, but not
    // itself.
    byte[] lengthByte = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(encryptKey.length + cipherText.length + encryptkey_lengthByte.length).array();
    return Arrays.concatenate(lengthByte, encryptkey_lengthByte, encryptKey, cipherText);
  }

  /**
   * Generates a 128-bit symmetric key, encrypts the SM2 private key with it, and SM2-encrypts that
   * key with caKey. It then splits that SM2 ciphertext into X, Y, hash and cipher parts and writes
   * them out as a flat binary record. Every length field is two bytes, so any length of 65536 or
   * more loses its high bits.
   */
  public byte[] genCASM2PriKeyEnvelop(BjcaKey caKey, BjcaKey sm2Key) throws PkiException {
    AlgPolicy keyEncPolicy = new AlgPolicy("", new GenKeyParam(false));
    BjcaKey sKey = provider.genSymmKey(keyEncPolicy, 128);
    AlgPolicy caPolicy = new AlgPolicy("");
    // The result must parse as an SM2Cipher below; a parse failure is wrapped in a PkiException.
    byte[] encryptKey = provider.encrypt(caPolicy, caKey, sKey.getKey());
    AlgPolicy policy = new AlgPolicy("");
    byte[] cipherText = provider.encrypt(policy, sKey, sm2Key.getKey());

    byte[] sm2Envelope;
    byte[] enc_message_length_data;
    byte[] cipher_text_data;
    byte[] hash_value_data;
    byte[] x_data;
    byte[] y_data;
    byte[] x_data_length;
    byte[] y_data_length;
    byte[] cipher_text_data_length;
    byte[] cipherText_length;
    byte[] hash_value_data_length;
    byte[] publicKey;
    byte[] publicKey_length;
    byte[] enc_message_length;
    int len1, len2, len3, len4, len5;
    try {
      // Decoding the provider's output as an SM2Cipher exposes the X, Y, hash and cipher parts
      // that are written out as separate fields.
      SM2Cipher SM2 = new SM2Cipher(encryptKey);
      cipher_text_data = SM2.getCipherText().getOctets();
      len1 = cipher_text_data.length;
      cipher_text_data_length = getLastTwoBytesOfInt(len1);
      hash_value_data = SM2.getHash().getOctets();
      len2 = hash_value_data.length;
      hash_value_data_length = getLastTwoBytesOfInt(len2);
      // BigInteger.toByteArray is minimal two's complement, so a coordinate can be 33 bytes with a
      // leading zero or shorter than 32. Each field therefore gets its own length prefix.
      x_data = SM2.getX().getValue().toByteArray();
      len3 = x_data.length;
      x_data_length = getLastTwoBytesOfInt(len3);
      y_data = SM2.getY().getValue().toByteArray();
      len4 = y_data.length;
      y_data_length = getLastTwoBytesOfInt(len4);
    } catch (Exception e) {
      throw new PkiException("", "", e);
    }
    // len is the combined size of the four SM2 ciphertext parts.
    int len = len1 + len2 + len3 + len4;
    // Adds 8 for the four 2-byte prefixes that come after this field; e.g. X, Y and hash of 32
    // bytes each and a 16-byte cipher give len 112 and a value of 120.
    enc_message_length = getLastTwoBytesOfInt(len + 8);

    // The public key is derived from the private key bytes with JeProvider's SM2PointMul rather
    // than supplied by the caller.
    publicKey = JeProvider.getInstance().SM2PointMul(null, sm2Key.getKey());
    len5 = publicKey.length;
    publicKey_length = getLastTwoBytesOfInt(len5);

    cipherText_length = getLastTwoBytesOfInt(cipherText.length);
    // Adds the symmetric ciphertext length, 20, the length of caKey's key bytes and len, and the
    // result goes into the leading two-byte field.
    int length = cipherText.length + 20 + caKey.getKey().length + len;
    enc_message_length_data = getLastTwoBytesOfInt(length);

    // Fields are passed in write order: total length, 0x00 0x01, two empty arrays, the symmetric
    // ciphertext, the public key, then the SM2 message length, X, Y, hash and cipher. Each
    // variable-length part follows its own two-byte length.
    sm2Envelope = ByteArrayUtil
            .merge(enc_message_length_data, new byte[]{0x00, 0x01}, new byte[]{}, new byte[]{},
                    cipherText_length, cipherText, publicKey_length, publicKey, enc_message_length, x_data_length,
                    x_data, y_data_length, y_data, hash_value_data_length, hash_value_data, cipher_text_data_length, cipher_text_data);

    return sm2Envelope;
  }


  /**
   * Reverses the genCARsaPriKeyEnvelop layout. It returns {symmetric ciphertext of the private
   * key, encrypted symmetric key}, which is the opposite of their order in the input.
   */
  public byte[][] parseCARsaPriKeyEnvelop(byte[] priKey) throws PkiException {
    byte[] lengthByte = new byte[4];
    byte[] encryptedPriKey;
    byte[] encRSAKey;
    System.arraycopy(priKey, 0, lengthByte, 0, 4);
    int length = Pack.littleEndianToInt(lengthByte, 0);
    // The leading little-endian length must equal the array length minus 4. An input shorter than
    // 4 bytes throws ArrayIndexOutOfBoundsException here instead.
    if (length + 4 != priKey.length) {
      throw new PkiException("", "");
    }
    System.arraycopy(priKey, 4, lengthByte, 0, 4);
    int encRSAKeyLen = Pack.littleEndianToInt(lengthByte, 0);


    encRSAKey = new byte[encRSAKeyLen];
    System.arraycopy(priKey, 8, encRSAKey, 0, encRSAKeyLen);

    // The remainder is the total length minus the key and its 4-byte length field. A key length
    // larger than that makes the size negative, which throws NegativeArraySizeException and is not
    // wrapped.
    encryptedPriKey = new byte[length - encRSAKeyLen - 4];
    System.arraycopy(priKey, 8 + encRSAKeyLen, encryptedPriKey, 0, length - encRSAKeyLen - 4);

    // Element 0 is the ciphertext and element 1 is the encrypted key.
    byte[][] returnValue = {encryptedPriKey, encRSAKey};
    return returnValue;

  }

  /**
   * Reads a record with four 2-byte header fields, then a series of big-endian 2-byte length
   * prefixes each followed by its data. It rebuilds the SM2 parts as a DER SEQUENCE of INTEGER X,
   * INTEGER Y, OCTET STRING hash and OCTET STRING cipher. It returns {first data block, that DER
   * encoding, flag}.
   */
  public byte[][] parseCASm2PriKeyEnvelop(byte[] sm2Key) throws PkiException {
    byte[] version1 = new byte[2];
    byte[] version2 = new byte[2];
    byte[] flag = new byte[2];
    byte[] reserved = new byte[2];
    byte[] cipher_len= new byte[2];
    byte[] cipher_data;
    byte[] plain_len = new byte[2];
    byte[] plain_data;
    byte[] enc_message_lengthByte = new byte[2];
    byte[] xByte = new byte[2];
    byte[] x_data;
    byte[] yByte = new byte[2];
    byte[] y_data;
    byte[] hashByte = new byte[2];
    byte[] hash;
    byte[] C12 = new byte[2];
    byte[] C2;


    // Fixed header at offsets 0, 2, 4 and 6; the first length prefix follows at offset 8.
    System.arraycopy(sm2Key, 0, version1, 0, 2);
    System.arraycopy(sm2Key, 2, version2, 0, 2);
    System.arraycopy(sm2Key, 4, flag, 0, 2);
    System.arraycopy(sm2Key, 6, reserved, 0, 2);
    System.arraycopy(sm2Key, 8, cipher_len, 0, 2);
    // E.g. prefix bytes {0x00, 0x30} give 48, so the data fills offsets 10 to 57 and the next
    // prefix starts at 58.
    int cipher_data_len = bigEndianByteToInt(cipher_len);
    cipher_data = new byte[cipher_data_len];
    System.arraycopy(sm2Key, 8 + 2, cipher_data, 0, cipher_data_len);

    System.arraycopy(sm2Key, 10 + cipher_data_len, plain_len, 0, 2);
    int plain_data_len = bigEndianByteToInt(plain_len);
    plain_data = new byte[plain_data_len];

    System.arraycopy(sm2Key, 12 + cipher_data_len, plain_data, 0, plain_data_len);

    // Continuing that example with a 65-byte second block, the message-length field sits at 125.
    // X's prefix follows at 127 and X's data at 129.
    System.arraycopy(sm2Key, 12 + cipher_data_len + plain_data_len, enc_message_lengthByte, 0, 2);


    // Each later offset is the previous one plus 2 for the prefix plus the preceding data length.
    System.arraycopy(sm2Key, 14 + cipher_data_len + plain_data_len, xByte, 0, 2);
    int x_len = bigEndianByteToInt(xByte);
    x_data = new byte[x_len];
    System.arraycopy(sm2Key, 16 + cipher_data_len + plain_data_len, x_data, 0, x_len);
    System.arraycopy(sm2Key, 16 + cipher_data_len + plain_data_len + x_len, yByte, 0, 2);
    int y_len = bigEndianByteToInt(yByte);
    y_data = new byte[y_len];
    System.arraycopy(sm2Key, 18 + cipher_data_len + plain_data_len + x_len, y_data, 0, y_len);
    System.arraycopy(sm2Key, 18 + cipher_data_len + plain_data_len + x_len + y_len, hashByte, 0, 2);
    int hash_len = bigEndianByteToInt(hashByte);
    hash = new byte[hash_len];
    System.arraycopy(sm2Key, 20 + cipher_data_len + plain_data_len + x_len + y_len, hash, 0, hash_len);

    System.arraycopy(sm2Key, 20 + cipher_data_len + plain_data_len + x_len + y_len + hash_len, C12, 0, 2);
    int C12_len = bigEndianByteToInt(C12);
    C2 = new byte[C12_len];
    System.arraycopy(sm2Key, 22 + cipher_data_len + plain_data_len + x_len + y_len + hash_len, C2, 0, C12_len);

    // The SEQUENCE order is X, Y, hash, cipher, which differs from the X, Y, hash, cipher-text
    // field order only in the ASN.1 typing of each element.
    ASN1EncodableVector c1c3c2 = new ASN1EncodableVector();
    ASN1Integer ans1X = new ASN1Integer(ByteArrayUtil.byteArray2BigInteger(x_data));
    ASN1Integer ans1Y = new ASN1Integer(ByteArrayUtil.byteArray2BigInteger(y_data));
    DEROctetString ans1Hash = new DEROctetString(hash);
    DEROctetString ans1C2 = new DEROctetString(C2);
    c1c3c2.add(ans1X);
    c1c3c2.add(ans1Y);
    c1c3c2.add(ans1Hash);
    c1c3c2.add(ans1C2);
    byte[] encBCD;
    try {
      DERSequence c1c3c2_ = new DERSequence(c1c3c2);
      encBCD = c1c3c2_.getEncoded();
    } catch (Exception e) {
      throw new PkiException("", "", e);
    }

    // Element 2 is the raw 2-byte flag from header offset 4.
    byte[][] returnValue = {cipher_data, encBCD, flag};
    return returnValue;

  }


  /**
   * Delegates all parsing to the BjcaEnvelop constructor.
   */
  public BjcaEnvelop parseEnvelopStructure(byte[] envelop) throws PkiException {
    return new BjcaEnvelop(envelop);
  }

  /**
   * Generates a 128-bit symmetric key, encrypts priKey with it, and SM2-encrypts that key under
   * pukKey. It packs the results with an SMS4-ECB id, which is the cipher decodeSM2EnvelopedKey
   * requires.
   */
  public byte[] sm2EnvelopedKey(BjcaKey pukKey, BjcaKey priKey) throws PkiException {
    try {
      AlgPolicy keyEncPolicy = new AlgPolicy("", new GenKeyParam(false));
      BjcaKey sKey = provider.genSymmKey(keyEncPolicy, 128);
      byte[] privateKeyByte = priKey.getKey();
      // The symmetric key encrypts the private key before being wrapped itself, and both calls
      // need the same sKey instance.
      byte[] encryptPriKey = provider.encrypt(new AlgPolicy(""), sKey, privateKeyByte);
      byte[] pubKeyByte = pukKey.getKey();
      // The encrypted key must decode as an SM2Cipher below; an IOException from that is wrapped.
      byte[] encryptKey = provider.encrypt(new AlgPolicy(""), pukKey, sKey.getKey());
      AlgorithmIdentifier sm4 = new AlgorithmIdentifier(GMObjectIdentifiers.sms4_ecb, DERNull.INSTANCE);
      SM2Cipher encSymmKey = new SM2Cipher(encryptKey);
      DERBitString encPriKey = new DERBitString(pubKeyByte);
      DERBitString publicKey = new DERBitString(encryptPriKey);
      // The public key bytes go in the third position and the encrypted private key in the fourth.
      // This is the same order encryptedValueToSm2EnvelopedKey uses, and what
      // decodeSM2EnvelopedKey reads back through getSm2PublicKey and getSm2EncPrivateKey.
      Sm2EnvelopedKey envelopedKey = new Sm2EnvelopedKey(sm4, encSymmKey, encPriKey, publicKey);
      return envelopedKey.getEncoded();
    } catch (IOException e) {
      throw new PkiException("", "", e);
    }

  }

  /**
   * Converts the encoded SubjectPublicKeyInfo and the JCA private key through KeyPairUtil, then
   * uses the BjcaKey overload.
   */
  public byte[] sm2EnvelopedKey(PublicKey pukKey, PrivateKey priKey) throws PkiException {
    return sm2EnvelopedKey(KeyPairUtil.subjectPubKeyInfo2Key(pukKey.getEncoded()), KeyPairUtil.convertSm2Prikey(priKey));
  }


}
