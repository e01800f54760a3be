/*
 * Describes the signer and device for a seal signature: identity fields, raw hash, client OS
 * details and a list of evidence hashes. addEvidence fills that list, turning the DataType into a
 * MIME-like format string, then replacing the entry with a matching index or appending a new one.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.seal;

import cn.org.bjca.anysign.android.api.core.core.bean.IdentityVerification;
import cn.org.bjca.anysign.android.api.core.domain.Constants;
import cn.org.bjca.anysign.android.api.core.domain.DataType;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SealCertOID{
	
	/**
	 * Values compared with addEvidence's SignOid to choose the first entry's index.
	 */
	public static int SCRIPTHASH = 1;
	public static int EVIDENCEHASH = 2;
	public static int IMAGEHASH =0;
	
	@Expose
	public String PROModel = "MSDS";

	@Expose
	public String Version = Constants.SealSign_Point_version;

	@Expose
	public String Hashalg = Constants.SealSign_Default_Point_HashAlg_SHA1;

	@Expose
	public String IDType;

	@Expose
	public String IDNumber;

	@Expose
	public String RawHash;
	
	@Expose
	public IdentityVerification IdentityVerification = new IdentityVerification();
	
	@Expose
	public SealClientOS ClientOS = new SealClientOS();
	
	@Expose
	public ArrayList<SealBioHash> BioHash;

	public void addEvidence(final int index, final String content, final DataType bt, final String hashType,int SignOid) {
		synchronized (this) {
			if (this.BioHash == null) {
				BioHash = new ArrayList<SealBioHash>();
			}
			// The list is created before this check, so a null content still leaves BioHash empty
			// but non-null.
			if (content == null) {
				return;
			}
			String format = null;
			switch (bt) {
			// Any DataType without its own case maps to image/png.
			default:
				format = "image/png";
				break;
			case IMAGE_JPEG:
				format = "image/jpeg";
				break;
			case IMAGE_GIF:
				format = "image/gif";
				break;
			case MEDIA_AU:
				format = "media/au";
				break;
			case MEDIA_AIFF:
				format = "media/aiff";
				break;
			case MEDIA_WAVE:
				format = "media/wave";
				break;
			case MEDIA_MIDI:
				format = "media/midi";
				break;
			case MEDIA_MP4:
				format = "media/mp4";
				break;
			case MEDIA_M4V:
				format = "media/m4v";
				break;
			case MEDIA_3G2:
				format = "media/3g2";
				break;
			case MEDIA_3GP2:
				format = "media/3gp2";
				break;
			case MEDIA_3GP:
				format = "media/3gp";
				break;
			case MEDIA_3GPP:
				format = "media/3gpp";
				break;
			}

			// The first entry takes its index from SignOid: 0 gives index 0, 1 gives index 1, any
			// other value keeps index; e.g. addEvidence(5, c, t, h, 1) on an empty list stores
			// index 1.
			if(BioHash.size() == 0){
				SealBioHash bio = new SealBioHash();
				if(SignOid == IMAGEHASH)			bio.index = 0;
				else if(SignOid == SCRIPTHASH)		bio.index = 1;
				else                    			bio.index = index;
				bio.Format = format;
				bio.Content = content;
				bio.HashType = hashType;
				BioHash.add(bio);
			}
			else {
				// Later calls match on the passed index only: a matching entry is overwritten in
				// place, otherwise a new one is appended.
				boolean isSameIndex = false;
				for (final SealBioHash bio : BioHash) {
					if (bio.index == index) {
						isSameIndex = true;
						bio.index = index;
						bio.Format = format;
						bio.Content = content;
						bio.HashType = hashType;
						break;
					}
				}
				if (!isSameIndex) {
					SealBioHash bio = new SealBioHash();
					bio.index = index;
					bio.Format = format;
					bio.Content = content;
					bio.HashType = hashType;
					BioHash.add(bio);
				}
			}
		}
	}

}
