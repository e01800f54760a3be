/*
 * Collects evidence hashes for a signature in photo, video and sound lists, alongside script and
 * fingerprint data. Each add method locks the object, creates its list on first use, ignores a
 * null hash, then updates the entry whose index matches or appends a new one, so while lists are
 * filled only through these methods each index appears once per list. Only photo evidence turns
 * the BioType enum into fixed numeric codes; video and sound keep the enum ordinal.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.android.api.core.domain.BioType;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class BioFeature {

	@Expose
	public ArrayList<HashEvidenceObj> PhotoArray;
	@Expose
	public ArrayList<HashEvidenceObj> VideoArray;
	@Expose
	public ArrayList<HashEvidenceObj> SoundArray;

	@Expose
	public Script Script;

	@Expose
	public FingerPrint FingerPrint;

	/**
	 * Example: addPhotoEvidence(3, h, FACE_PHOTO_OF_SIGNER, "image/jpeg") stores BioType 1000 at
	 * index 3; a second call with index 3 overwrites that entry's hash, format and type rather
	 * than adding another.
	 */
	public void addPhotoEvidence(final int index, final String hash, final BioType bt, final String format) {
		synchronized (this) {
			if (this.PhotoArray == null) {
				PhotoArray = new ArrayList<HashEvidenceObj>();
			}
			// The list already exists at this point, so a null hash leaves PhotoArray non-null but
			// unchanged.
			if (hash == null) {
				return;
			}

			if (PhotoArray.size() == 0) {
				final HashEvidenceObj bio = new HashEvidenceObj();
				bio.index = index;
				// The ordinal is the fallback for types with no fixed code; the switch replaces it
				// for the six listed photo types.
				bio.BioType = bt == null ? 0 : bt.ordinal();
				bio.Hash = hash;
				bio.Format = format;
				switch (bt) {
				case FACE_PHOTO_OF_SIGNER: bio.BioType = 1000; break;
				case SIGNER_OTHER_CERTIFICATES:bio.BioType = 1020;break;
				case SIGNATURE_ACTION_PHOTO:bio.BioType = 1040;break;
				case SIGNATURE_SITE_ENVIRONMENT_PHOTO:bio.BioType = 1060;break;
				case OTHER_PHOTO:bio.BioType = 1600;break;
				case OTHER_TYPES_OF_EVIDENCE:bio.BioType = 5000;break;
				default: break;
				}
				PhotoArray.add(bio);
			} else {
				// For a new index this scan ends with the same append as the empty-list branch; it
				// stops at the first match.
				boolean isSameIndex = false;
				for (final HashEvidenceObj bio : PhotoArray) {
					if (bio.index == index) {
						isSameIndex = true;
						bio.index = index;
						bio.BioType = bt == null ? 0 : bt.ordinal();
						bio.Hash = hash;
						bio.Format = format;
						switch (bt) {
						case FACE_PHOTO_OF_SIGNER: bio.BioType = 1000; break;
						case SIGNER_OTHER_CERTIFICATES:bio.BioType = 1020;break;
						case SIGNATURE_ACTION_PHOTO:bio.BioType = 1040;break;
						case SIGNATURE_SITE_ENVIRONMENT_PHOTO:bio.BioType = 1060;break;
						case OTHER_PHOTO:bio.BioType = 1600;break;
						case OTHER_TYPES_OF_EVIDENCE:bio.BioType = 5000;break;
						default: break;
						}
						break;
					}
				}
				if (!isSameIndex) {
					final HashEvidenceObj bio = new HashEvidenceObj();
					bio.index = index;
					bio.BioType = bt == null ? 0 : bt.ordinal();
					bio.Hash = hash;
					bio.Format = format;
					switch (bt) {
					case FACE_PHOTO_OF_SIGNER: bio.BioType = 1000; break;
					case SIGNER_OTHER_CERTIFICATES:bio.BioType = 1020;break;
					case SIGNATURE_ACTION_PHOTO:bio.BioType = 1040;break;
					case SIGNATURE_SITE_ENVIRONMENT_PHOTO:bio.BioType = 1060;break;
					case OTHER_PHOTO:bio.BioType = 1600;break;
					case OTHER_TYPES_OF_EVIDENCE:bio.BioType = 5000;break;
					default: break;
					}
					PhotoArray.add(bio);
				}
			}
		}
	}

	/**
	 * Same replace-or-append by index as addPhotoEvidence, but BioType keeps the enum ordinal, or
	 * 0 for null, with no remapping.
	 */
	public void addVideoEvidence(final int index, final String hash, final BioType bt, final String format) {

		synchronized (this) {
			if (this.VideoArray == null) {
				VideoArray = new ArrayList<HashEvidenceObj>();
			}

			if (hash == null) {
				return;
			}

			if (VideoArray.size() == 0) {
				final HashEvidenceObj bio = new HashEvidenceObj();
				bio.index = index;
				bio.BioType = bt == null ? 0 : bt.ordinal();
				bio.Hash = hash;
				bio.Format = format;
				VideoArray.add(bio);
			} else {
				boolean isSameIndex = false;
				for (final HashEvidenceObj bio : VideoArray) {
					if (bio.index == index) {
						isSameIndex = true;
						bio.index = index;
						bio.BioType = bt == null ? 0 : bt.ordinal();
						bio.Hash = hash;
						bio.Format = format;
						break;
					}
				}
				if (!isSameIndex) {
					final HashEvidenceObj bio = new HashEvidenceObj();
					bio.index = index;
					bio.BioType = bt == null ? 0 : bt.ordinal();
					bio.Hash = hash;
					bio.Format = format;
					VideoArray.add(bio);
				}
			}
		}
	}

	/**
	 * Mirrors addVideoEvidence for SoundArray; e.g. adding index 0, then 2, then 0 again leaves
	 * two entries, the first one replaced.
	 */
	public void addSoundEvidence(final int index, final String hash, final BioType bt, final String format) {

		synchronized (this) {
			if (this.SoundArray == null) {
				SoundArray = new ArrayList<HashEvidenceObj>();
			}

			if (hash == null) {
				return;
			}

			if (SoundArray.size() == 0) {
				final HashEvidenceObj bio = new HashEvidenceObj();
				bio.index = index;
				bio.BioType = bt == null ? 0 : bt.ordinal();
				bio.Hash = hash;
				bio.Format = format;
				SoundArray.add(bio);
			} else {
				boolean isSameIndex = false;
				for (final HashEvidenceObj bio : SoundArray) {
					if (bio.index == index) {
						isSameIndex = true;
						bio.index = index;
						bio.BioType = bt == null ? 0 : bt.ordinal();
						bio.Hash = hash;
						bio.Format = format;
						break;
					}
				}
				if (!isSameIndex) {
					final HashEvidenceObj bio = new HashEvidenceObj();
					bio.index = index;
					bio.BioType = bt == null ? 0 : bt.ordinal();
					bio.Hash = hash;
					bio.Format = format;
					SoundArray.add(bio);
				}
			}
		}
	}
}
