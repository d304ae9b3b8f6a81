/*
 * Holds one record of 34 fields (20 strings and 14 int or long values) and converts it to and from
 * a field-tagged binary Protocol stream and an org.json JSONObject. The static descriptors tie
 * each field to a key string, a type code and a numeric id. writeToBinary and writeToJson walk the
 * fields in id order, readFromBinary dispatches on the id it reads, and readFromJson probes each
 * descriptor's key. A null string means absent and is emitted only when non-null, while the
 * numeric fields are emitted unconditionally. The setFlags array is state shared by both read
 * paths and the mark methods, recording which numeric fields a read assigned.
 */
package xyz.synovan;

import org.json.JSONObject;

public final class ItemInfo implements Struct
{
	private static final StructDesc EMPTY_STRUCT = new StructDesc("");
	/**
	 * Each descriptor pairs a key string with a type code and a field id (here 1). The same
	 * descriptor is handed to writeFieldBegin for binary output, and its getValue() result is the
	 * JSON key. The type codes match the reads in readFromBinary: 11 goes with readString, 8 with
	 * readI32 and 10 with readI64. For example, idField is 8 because id is read with readI32.
	 */
	public static final ProtectedString nameField = new ProtectedString("F00CB547A8976D2DCEA2CE3AE4AA6548", (byte) 11, (short) 1, ProtocolSchema.getInstance());
	public static final ProtectedString idField = new ProtectedString("1B6D65FB1845BFD841FAF398A7BEACD7", (byte) 8, (short) 2, ProtocolSchema.getInstance());
	public static final ProtectedString titleField = new ProtectedString("87F3669A55D948EB657D6711152897BC", (byte) 11, (short) 3, ProtocolSchema.getInstance());
	public static final ProtectedString artistField = new ProtectedString("E33668C69EE06A8E1BD75A8E6FAF5270", (byte) 11, (short) 4, ProtocolSchema.getInstance());
	public static final ProtectedString durationField = new ProtectedString("079585F75927594AFAC98D92F08AEFD1", (byte) 10, (short) 5, ProtocolSchema.getInstance());
	public static final ProtectedString sizeField = new ProtectedString("108BE3FB6794F3D0C2FD92BA1AA38B8B", (byte) 10, (short) 6, ProtocolSchema.getInstance());
	public static final ProtectedString albumField = new ProtectedString("C5DC9ACA4C54B9378352DA8BA012E0DD", (byte) 11, (short) 7, ProtocolSchema.getInstance());
	public static final ProtectedString genreField = new ProtectedString("922CEF3D0AAE64FF6145B77EF4E5A289", (byte) 11, (short) 8, ProtocolSchema.getInstance());
	public static final ProtectedString urlField = new ProtectedString("DD5AF05FE2F839008922B76EF0BE06EB1D3BDFBFF13A5B127AF7214B9CF725EC", (byte) 11, (short) 9, ProtocolSchema.getInstance());
	/**
	 * Field ids run 1 to 34 without gaps across these descriptors. Each id equals a case label in
	 * readFromBinary, so adding a field means adding a descriptor, a case, a write block in both
	 * writers and a check in equals.
	 */
	public static final ProtectedString coverField = new ProtectedString("A4530EF4977AA89B512C7A52B0DBEA2A", (byte) 11, (short) 10, ProtocolSchema.getInstance());
	public static final ProtectedString bitrateField = new ProtectedString("7AF7B6A99A7DF077D7F63F4E5A25FE80", (byte) 10, (short) 11, ProtocolSchema.getInstance());
	public static final ProtectedString lyricsField = new ProtectedString("CFD4262C3B4988123F1A96AE95ED628D", (byte) 11, (short) 12, ProtocolSchema.getInstance());
	public static final ProtectedString playCountField = new ProtectedString("F4ABB0936917BE69E477CC81D94C2D3A", (byte) 10, (short) 13, ProtocolSchema.getInstance());
	public static final ProtectedString likeCountField = new ProtectedString("7BC9F8E3CCFB9D583DF0C6209F2D8203", (byte) 10, (short) 14, ProtocolSchema.getInstance());
	public static final ProtectedString ratingField = new ProtectedString("3739A6935DF7A660AD45AD6F180E2A75", (byte) 10, (short) 15, ProtocolSchema.getInstance());
	public static final ProtectedString sourceField = new ProtectedString("67B430EA7751AF629F4CF7098770AA0D", (byte) 11, (short) 16, ProtocolSchema.getInstance());
	public static final ProtectedString tagField = new ProtectedString("075FDF8F72883B3657104E808DB43E02", (byte) 11, (short) 17, ProtocolSchema.getInstance());
	public static final ProtectedString yearField = new ProtectedString("CD85360CA28F24C3590294E996684186", (byte) 8, (short) 18, ProtocolSchema.getInstance());
	public static final ProtectedString remarkField = new ProtectedString("2167AC4001A39D08E1F1F7898E7081DB", (byte) 11, (short) 19, ProtocolSchema.getInstance());
	public static final ProtectedString subtitleField = new ProtectedString("079BE148125D85F75DBC576A68140DE7", (byte) 11, (short) 20, ProtocolSchema.getInstance());
	public static final ProtectedString trackField = new ProtectedString("2F82022C2E42EB6979AAE4E751E8BFD2", (byte) 8, (short) 21, ProtocolSchema.getInstance());
	public static final ProtectedString codeField = new ProtectedString("DFB20D1DB6346502920534E6B085DB51", (byte) 11, (short) 22, ProtocolSchema.getInstance());
	public static final ProtectedString discField = new ProtectedString("D87B10535ADE95201B64A4C8FB44CD3B", (byte) 8, (short) 23, ProtocolSchema.getInstance());
	public static final ProtectedString authorField = new ProtectedString("741CBA5701D726D0433EEB83579BF4C6", (byte) 11, (short) 24, ProtocolSchema.getInstance());
	public static final ProtectedString ownerField = new ProtectedString("C968A51CAC3DBA7E34D3EF7CD1457239C829C0D59A7E055162868B38685B16D8", (byte) 11, (short) 25, ProtocolSchema.getInstance());
	public static final ProtectedString categoryField = new ProtectedString("C678F16596DD7EA9E6FB51E3714372C7", (byte) 8, (short) 26, ProtocolSchema.getInstance());
	public static final ProtectedString noteField = new ProtectedString("37ABF39B3D92C403602CA78278719FBB", (byte) 11, (short) 27, ProtocolSchema.getInstance());
	public static final ProtectedString tokenField = new ProtectedString("117389BCCEEF5BA1BD3A5A96415B2466", (byte) 10, (short) 28, ProtocolSchema.getInstance());
	public static final ProtectedString tokenNoteField = new ProtectedString("700051AFE5D7C800AAF7EC0929837876", (byte) 11, (short) 29, ProtocolSchema.getInstance());
	public static final ProtectedString levelField = new ProtectedString("1E0537B43D003512675B812C06CF3D4B", (byte) 8, (short) 30, ProtocolSchema.getInstance());
	public static final ProtectedString extraField = new ProtectedString("AA34C4F3F9135E03277BBF698980D469", (byte) 11, (short) 31, ProtocolSchema.getInstance());
	public static final ProtectedString volumeField = new ProtectedString("664CFA0801D81A0420675993FFD95D39", (byte) 8, (short) 32, ProtocolSchema.getInstance());
	public static final ProtectedString extraNoteField = new ProtectedString("A8530F579B0D94706E192B1E315A852A", (byte) 11, (short) 33, ProtocolSchema.getInstance());
	public static final ProtectedString extraTokenField = new ProtectedString("D36869A99AAD06FE38D9EC12DBE48FF5", (byte) 11, (short) 34, ProtocolSchema.getInstance());
	/**
	 * String fields use null for "not present": equals, writeToBinary and writeToJson all test for
	 * null rather than for an empty string.
	 */
	public String name;
	/**
	 * Numeric fields start at 0. Whether a read actually assigned one is tracked only through
	 * setFlags, since 0 is also a legal value.
	 */
	public int id;
	public String title;
	public String artist;
	public long duration;
	public long size;
	public String album;
	public String genre;
	public String url;
	public String cover;
	public long bitrate;
	public String lyrics;
	public long playCount;
	public long likeCount;
	public long rating;
	public String source;
	public String tag;
	public int year;
	public String remark;
	public String subtitle;
	public int track;
	public String code;
	public int disc;
	public int category;
	public String note;
	public long token;
	public String tokenNote;
	public int level;
	public String extra;
	public int volume;
	public String extraNote;
	public String extraToken;
	/**
	 * author and owner are private, so within the code shown they are filled only by the two read
	 * methods and read only by equals and the two writers.
	 */
	private String author;
	private String owner;
	// Records which primitive fields have been assigned
	public boolean[] setFlags = new boolean[14];
	
	/**
	 * Each has helper tests one string field for null. equals calls it on both objects to decide
	 * whether that field takes part in the comparison.
	 */
	private boolean hasName()
	{
		return this.name != null;
	}
	
	private boolean hasTitle()
	{
		return this.title != null;
	}
	
	private boolean hasArtist()
	{
		return this.artist != null;
	}
	
	private boolean hasAlbum()
	{
		return this.album != null;
	}
	
	private boolean hasGenre()
	{
		return this.genre != null;
	}
	
	private boolean hasUrl()
	{
		return this.url != null;
	}

	private boolean hasCover()
	{
		return this.cover != null;
	}
	
	private boolean hasLyrics()
	{
		return this.lyrics != null;
	}
	
	/**
	 * Sets slot 6 of setFlags. Both read methods call this after assigning rating, not name. The
	 * read methods set slots 0 to 5 directly, for id, duration, size, bitrate, playCount and
	 * likeCount. The mark methods cover slots 6 to 13, which the readers set after rating, year,
	 * track, disc, category, token, level and volume. That gives one slot for each of the 14
	 * numeric fields.
	 */
	public final void markNameSet()
	{
		setFlags[6] = true;
	}

	private boolean hasSource()
	{
		return this.source != null;
	}
	
	private boolean hasTag()
	{
		return this.tag != null;
	}

	/**
	 * Sets slot 7. The readers call it after assigning year; id uses slot 0, which is set inline.
	 */
	public final void markIdSet()
	{
		setFlags[7] = true;
	}

	private boolean hasRemark()
	{
		return this.remark != null;
	}

	private boolean hasSubtitle()
	{
		return this.subtitle != null;
	}
	
	/**
	 * Sets slot 8, which the readers call right after assigning track.
	 */
	public final void markTrackSet()
	{
		setFlags[8] = true;
	}
	
	private boolean hasCode()
	{
		return this.code != null;
	}
	
	/**
	 * Sets slot 9, called by both readers after disc is assigned.
	 */
	public final void markDiscSet()
	{
		setFlags[9] = true;
	}

	/**
	 * author and owner have no public accessor in this class, so this check and hasOwner are the
	 * only presence tests for them.
	 */
	private boolean hasAuthor()
	{
		return this.author != null;
	}
	
	private boolean hasOwner()
	{
		return this.owner != null;
	}
	
	/**
	 * Sets slot 10, called after category is read from binary or JSON.
	 */
	public final void markCategorySet()
	{
		setFlags[10] = true;
	}
	
	private boolean hasNote()
	{
		return this.note != null;
	}
	
	/**
	 * Sets slot 11, called after the long token value is assigned.
	 */
	public final void markTokenSet()
	{
		setFlags[11] = true;
	}

	private boolean hasTokenNote()
	{
		return this.tokenNote != null;
	}
	
	/**
	 * Sets slot 12, called after level is read.
	 */
	public final void markLevelSet()
	{
		setFlags[12] = true;
	}
	
	private boolean hasExtra()
	{
		return this.extra != null;
	}
	
	/**
	 * Sets slot 13, the last index of the 14-slot array, called after volume is read. Adding
	 * another numeric field would need a larger array.
	 */
	public final void markVolumeSet()
	{
		setFlags[13] = true;
	}
	
	private boolean hasExtraNote()
	{
		return this.extraNote != null;
	}
	
	private boolean hasExtraToken()
	{
		return this.extraToken != null;
	}
	
	/**
	 * Compares all 34 fields in id order and returns false at the first difference. A string field
	 * matches when both are null or both are non-null and equal. A numeric field matches on value
	 * alone. setFlags is not compared, so a field read as 0 and a field never read are treated as
	 * equal.
	 */
	@Override
	public final boolean equals(Object obj)
	{
		// A null argument fails fast here. Any object that is not an ItemInfo falls through to the
		// final else.
		if (obj == null)
		{
			return false;
		}
		else if (obj instanceof ItemInfo)
		{
			ItemInfo other = (ItemInfo) obj;
			if (other == null)
			{
				return false;
			}
			else
			{
				// When name is null on both sides the block is skipped entirely. When exactly one
				// side is null the inner test returns false. For example, "A" against null gives
				// false, and null against null moves on to id.
				boolean thisPresent_name = this.hasName();
				boolean otherPresent_name = other.hasName();
				if (thisPresent_name || otherPresent_name)
				{
					if (!(thisPresent_name && otherPresent_name))
					{
						return false;
					}

					// Reached only when both names are non-null, so calling equals on this.name
					// cannot hit a null.
					if (!this.name.equals(other.name))
					{
						return false;
					}
				}

				// Numeric fields are compared with != directly, with no presence check. An id of 0
				// therefore matches another object whose id was never set.
				if (this.id != other.id)
				{
					return false;
				}

				boolean thisPresent_title = this.hasTitle();
				boolean otherPresent_title = other.hasTitle();
				if (thisPresent_title || otherPresent_title)
				{
					if (!(thisPresent_title && otherPresent_title))
					{
						return false;
					}

					if (!this.title.equals(other.title))
					{
						return false;
					}
				}

				boolean thisPresent_artist = this.hasArtist();
				boolean otherPresent_artist = other.hasArtist();
				if (thisPresent_artist || otherPresent_artist)
				{
					if (!(thisPresent_artist && otherPresent_artist))
					{
						return false;
					}

					if (!this.artist.equals(other.artist))
					{
						return false;
					}
				}

				// duration and size are longs and are compared by value in the same way as id.
				if (this.duration != other.duration)
				{
					return false;
				}

				if (this.size != other.size)
				{
					return false;
				}

				// The same three-way null rule applies to album and to every string block that
				// follows.
				boolean thisPresent_album = this.hasAlbum();
				boolean otherPresent_album = other.hasAlbum();
				if (thisPresent_album || otherPresent_album)
				{
					if (!(thisPresent_album && otherPresent_album))
					{
						return false;
					}

					if (!this.album.equals(other.album))
					{
						return false;
					}
				}

				boolean thisPresent_genre = this.hasGenre();
				boolean otherPresent_genre = other.hasGenre();
				if (thisPresent_genre || otherPresent_genre)
				{
					if (!(thisPresent_genre && otherPresent_genre))
					{
						return false;
					}

					if (!this.genre.equals(other.genre))
					{
						return false;
					}
				}

				boolean thisPresent_url = this.hasUrl();
				boolean otherPresent_url = other.hasUrl();
				if (thisPresent_url || otherPresent_url)
				{
					if (!(thisPresent_url && otherPresent_url))
					{
						return false;
					}

					if (!this.url.equals(other.url))
					{
						return false;
					}
				}

				boolean thisPresent_cover = this.hasCover();
				boolean otherPresent_cover = other.hasCover();
				if (thisPresent_cover || otherPresent_cover)
				{
					if (!(thisPresent_cover && otherPresent_cover))
					{
						return false;
					}

					if (!this.cover.equals(other.cover))
					{
						return false;
					}
				}

				// bitrate sits between cover and lyrics, matching its id order (11) in the
				// descriptors.
				if (this.bitrate != other.bitrate)
				{
					return false;
				}

				boolean thisPresent_lyrics = this.hasLyrics();
				boolean otherPresent_lyrics = other.hasLyrics();
				if (thisPresent_lyrics || otherPresent_lyrics)
				{
					if (!(thisPresent_lyrics && otherPresent_lyrics))
					{
						return false;
					}

					if (!this.lyrics.equals(other.lyrics))
					{
						return false;
					}
				}

				// playCount, likeCount and rating are three consecutive long comparisons, ids 13
				// to 15.
				if (this.playCount != other.playCount)
				{
					return false;
				}

				if (this.likeCount != other.likeCount)
				{
					return false;
				}

				if (this.rating != other.rating)
				{
					return false;
				}

				boolean thisPresent_source = this.hasSource();
				boolean otherPresent_source = other.hasSource();
				if (thisPresent_source || otherPresent_source)
				{
					if (!(thisPresent_source && otherPresent_source))
					{
						return false;
					}

					if (!this.source.equals(other.source))
					{
						return false;
					}
				}

				boolean thisPresent_tag = this.hasTag();
				boolean otherPresent_tag = other.hasTag();
				if (thisPresent_tag || otherPresent_tag)
				{
					if (!(thisPresent_tag && otherPresent_tag))
					{
						return false;
					}

					if (!this.tag.equals(other.tag))
					{
						return false;
					}
				}

				// year is an int field compared by value. Its presence slot in setFlags plays no
				// part here.
				if (this.year != other.year)
				{
					return false;
				}
				
				boolean thisPresent_remark = this.hasRemark();
				boolean otherPresent_remark = other.hasRemark();
				if (thisPresent_remark || otherPresent_remark)
				{
					if (!(thisPresent_remark && otherPresent_remark))
					{
						return false;
					}
					
					if (!this.remark.equals(other.remark))
					{
						return false;
					}
				}
				
				boolean thisPresent_subtitle = this.hasSubtitle();
				boolean otherPresent_subtitle = other.hasSubtitle();
				if (thisPresent_subtitle || otherPresent_subtitle)
				{
					if (!(thisPresent_subtitle && otherPresent_subtitle))
					{
						return false;
					}
					
					if (!this.subtitle.equals(other.subtitle))
					{
						return false;
					}
				}
				
				if (this.track != other.track)
				{
					return  false;
				}
				
				boolean thisPresent_code = this.hasCode();
				boolean otherPresent_code = other.hasCode();
				if (thisPresent_code || otherPresent_code)
				{
					if (!(thisPresent_code && otherPresent_code))
					{
						return false;
					}
					
					if (!this.code.equals(other.code))
					{
						return false;
					}
				}
				
				if (this.disc != other.disc)
				{
					return  false;
				}

				// author and owner are private but are still compared, so two items differing only
				// in owner are unequal.
				boolean thisPresent_author = this.hasAuthor();
				boolean otherPresent_author = other.hasAuthor();
				if (thisPresent_author || otherPresent_author)
				{
					if (!(thisPresent_author && otherPresent_author))
					{
						return false;
					}
					
					if (!this.author.equals(other.author))
					{
						return false;
					}
				}
				
				boolean thisPresent_owner = this.hasOwner();
				boolean otherPresent_owner = other.hasOwner();
				if (thisPresent_owner || otherPresent_owner)
				{
					if (!(thisPresent_owner && otherPresent_owner))
					{
						return false;
					}
					
					if (!this.owner.equals(other.owner))
					{
						return false;
					}
				}
				
				if (this.category != other.category)
				{
					return  false;
				}
				
				boolean thisPresent_note = this.hasNote();
				boolean otherPresent_note = other.hasNote();
				if (thisPresent_note || otherPresent_note)
				{
					if (!(thisPresent_note && otherPresent_note))
					{
						return false;
					}
					
					if (!this.note.equals(other.note))
					{
						return false;
					}
				}
				
				// token is a long compared by value. tokenNote, a separate string, follows with
				// the null rule.
				if (this.token != other.token)
				{
					return  false;
				}
				
				boolean thisPresent_tokenNote = this.hasTokenNote();
				boolean otherPresent_tokenNote = other.hasTokenNote();
				if (thisPresent_tokenNote || otherPresent_tokenNote)
				{
					if (!(thisPresent_tokenNote && otherPresent_tokenNote))
					{
						return false;
					}
					
					if (!this.tokenNote.equals(other.tokenNote))
					{
						return false;
					}
				}
				
				if (this.level != other.level)
				{
					return  false;
				}
				
				boolean thisPresent_extra = this.hasExtra();
				boolean otherPresent_extra = other.hasExtra();
				if (thisPresent_extra || otherPresent_extra)
				{
					if (!(thisPresent_extra && otherPresent_extra))
					{
						return false;
					}
					
					if (!this.extra.equals(other.extra))
					{
						return false;
					}
				}
				
				if (this.volume != other.volume)
				{
					return  false;
				}
				
				boolean thisPresent_extraNote = this.hasExtraNote();
				boolean otherPresent_extraNote = other.hasExtraNote();
				if (thisPresent_extraNote || otherPresent_extraNote)
				{
					if (!(thisPresent_extraNote && otherPresent_extraNote))
					{
						return false;
					}
					
					if (!this.extraNote.equals(other.extraNote))
					{
						return false;
					}
				}
				
				// extraToken, id 34, is the last field checked. Reaching the return below means
				// every one of the 34 fields matched.
				boolean thisPresent_extraToken = this.hasExtraToken();
				boolean otherPresent_extraToken = other.hasExtraToken();
				if (thisPresent_extraToken || otherPresent_extraToken)
				{
					if (!(thisPresent_extraToken && otherPresent_extraToken))
					{
						return false;
					}
					
					if (!this.extraToken.equals(other.extraToken))
					{
						return false;
					}
				}
				
				return true;
			}
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Every instance returns 0, so any two objects that equals accepts also share a hash code.
	 */
	@Override
	public final int hashCode()
	{
		return 0;
	}

	/**
	 * Reads field headers until one with type code 0, storing each recognised field and skipping
	 * everything else. Fields absent from the stream keep whatever value the object already held;
	 * nothing is reset first. Reading into a reused instance can therefore mix old and new values.
	 */
	@Override
	public final void readFromBinary(Protocol iprot) throws ProtocolException
	{
		iprot.readStructBegin();
		while (true)
		{
			// The returned descriptor carries the wire type in typeCode and the field id in
			// version. Both decide what happens next.
			ProtectedString schemeField = iprot.readFieldBegin();
			// Type code 0 marks the end of the struct's fields. It is checked before the id, so
			// the stop header needs no valid id.
			if (schemeField.typeCode == 0)
			{
				break;
			}
			// The case labels 1 to 34 equal the ids given to the static descriptors, so a stream
			// produced by writeToBinary lands each value back in the same field.
			switch (schemeField.version)
			{
				case 1:
					// A field is accepted only when its wire type matches. For example, id 1
					// arriving with type 8 instead of 11 is skipped and name stays unchanged.
					if (schemeField.typeCode == 11)
					{
						this.name = iprot.readString();
					}
					else
					{
						// skip consumes the value according to its type code, so the stream stays
						// aligned for the next header even when the value is not used.
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 2:
					if (schemeField.typeCode == 8)
					{
						this.id = iprot.readI32();
						// Slot 0 records that id was actually read. The slot stays false if the id
						// header is missing or carries the wrong type.
						this.setFlags[0] = true;
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 3:
					if (schemeField.typeCode == 11)
					{
						this.title = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 4:
					if ((schemeField.typeCode == 11))
					{
						this.artist = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 5:
					if (schemeField.typeCode == 10)
					{
						this.duration = iprot.readI64();
						// duration and size use slots 1 and 2 and are read as 64-bit values,
						// matching type code 10.
						this.setFlags[1] = true;
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 6:
					if (schemeField.typeCode == 10)
					{
						this.size = iprot.readI64();
						this.setFlags[2] = true;
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 7:
					if (schemeField.typeCode == 11)
					{
						this.album = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 8:
					if (schemeField.typeCode == 11)
					{
						this.genre = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 9:
					if (schemeField.typeCode == 11)
					{
						this.url = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 10:
					if (schemeField.typeCode == 11)
					{
						this.cover = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 11:
					if (schemeField.typeCode == 10)
					{
						this.bitrate = iprot.readI64();
						// bitrate uses slot 3.
						this.setFlags[3] = true;
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 12:
					if (schemeField.typeCode == 11)
					{
						this.lyrics = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 13:
					if (schemeField.typeCode == 10)
					{
						this.playCount = iprot.readI64();
						// playCount and likeCount use slots 4 and 5, the last two slots set
						// inline.
						this.setFlags[4] = true;
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 14:
					if (schemeField.typeCode == 10)
					{
						this.likeCount = iprot.readI64();
						this.setFlags[5] = true;
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 15:
					if (schemeField.typeCode == 10)
					{
						this.rating = iprot.readI64();
						// rating is the first field recorded through a mark method. markNameSet
						// sets slot 6, even though the field assigned is rating.
						this.markNameSet();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 16:
					if (schemeField.typeCode == 11)
					{
						this.source = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 17:
					if (schemeField.typeCode == 11)
					{
						this.tag = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 18:
					if (schemeField.typeCode == 8)
					{
						this.year = iprot.readI32();
						// year arrives as type 8 and sets slot 7 through markIdSet. A year header
						// with type 11 would be skipped and leave slot 7 as it was.
						this.markIdSet();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 19:
					if (schemeField.typeCode == 11)
					{
						this.remark = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 20:
					if (schemeField.typeCode == 11)
					{
						this.subtitle = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 21:
					if (schemeField.typeCode == 8)
					{
						this.track = iprot.readI32();
						// track (slot 8) and, below, disc (slot 9) follow the same read-then-mark
						// pattern for int fields.
						this.markTrackSet();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 22:
					if (schemeField.typeCode == 11)
					{
						this.code = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 23:
					if (schemeField.typeCode == 8)
					{
						this.disc = iprot.readI32();
						this.markDiscSet();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 24:
					if (schemeField.typeCode == 11)
					{
						this.author = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 25:
					if (schemeField.typeCode == 11)
					{
						this.owner = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 26:
					if (schemeField.typeCode == 8)
					{
						this.category = iprot.readI32();
						// category sets slot 10.
						this.markCategorySet();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 27:
					if (schemeField.typeCode == 11)
					{
						this.note = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 28:
					if (schemeField.typeCode == 10)
					{
						this.token = iprot.readI64();
						// token is the only long among the mark-method fields and sets slot 11.
						this.markTokenSet();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 29:
					if (schemeField.typeCode == 11)
					{
						this.tokenNote = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 30:
					if (schemeField.typeCode == 8)
					{
						this.level = iprot.readI32();
						// level sets slot 12, and volume below sets slot 13.
						this.markLevelSet();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 31:
					if (schemeField.typeCode == 11)
					{
						this.extra = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 32:
					if (schemeField.typeCode == 8)
					{
						this.volume = iprot.readI32();
						this.markVolumeSet();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 33:
					if (schemeField.typeCode == 11)
					{
						this.extraNote = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				case 34:
					if (schemeField.typeCode == 11)
					{
						this.extraToken = iprot.readString();
					}
					else
					{
						ProtocolUtil.skip(iprot, schemeField.typeCode);
					}
					break;
				// Ids outside 1 to 34 are skipped by type, so a stream carrying extra fields still
				// parses and the unknown values are dropped.
				default :
					ProtocolUtil.skip(iprot, schemeField.typeCode);
			}
			// readFieldEnd runs after every field, whether it was stored or skipped, keeping the
			// begin/end calls paired for the protocol.
			iprot.readFieldEnd();
		}
		// readStructEnd is reached only after the type-0 header breaks the loop. A stream that
		// ends early surfaces as a ProtocolException from one of the reads.
		iprot.readStructEnd();
		return;
	}

	/**
	 * Writes fields in ascending id order between writeStructBegin and writeStructEnd. String
	 * fields are emitted only when non-null; all 14 numeric fields are written every time. So
	 * writing then reading back into a fresh object sets all 14 setFlags slots, even for values
	 * that are 0.
	 */
	@Override
	public final void writeToBinary(Protocol oprot) throws ProtocolException
	{
		oprot.writeStructBegin();
		// Each optional block writes header, value and writeFieldEnd together. Skipping a null
		// field omits all three, so no empty header is emitted.
		if (this.name != null)
		{
			oprot.writeFieldBegin(nameField);
			oprot.writeString(this.name);
			oprot.writeFieldEnd();
		}
		// id has no presence check. A never-assigned id goes out as 0 and reads back with slot 0
		// set.
		oprot.writeFieldBegin(idField);
		oprot.writeI32(this.id);
		oprot.writeFieldEnd();
		if (this.title != null)
		{
			oprot.writeFieldBegin(titleField);
			oprot.writeString(this.title);
			oprot.writeFieldEnd();
		}
		if (this.artist != null)
		{
			oprot.writeFieldBegin(artistField);
			oprot.writeString(this.artist);
			oprot.writeFieldEnd();
		}
		// duration and size are written with writeI64, matching the type code 10 on their
		// descriptors that readFromBinary checks.
		oprot.writeFieldBegin(durationField);
		oprot.writeI64(this.duration);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(sizeField);
		oprot.writeI64(this.size);
		oprot.writeFieldEnd();
		if (this.album != null)
		{
			oprot.writeFieldBegin(albumField);
			oprot.writeString(this.album);
			oprot.writeFieldEnd();
		}
		if (this.genre != null)
		{
			oprot.writeFieldBegin(genreField);
			oprot.writeString(this.genre);
			oprot.writeFieldEnd();
		}
		if (this.url != null)
		{
			oprot.writeFieldBegin(urlField);
			oprot.writeString(this.url);
			oprot.writeFieldEnd();
		}
		if (this.cover != null)
		{
			oprot.writeFieldBegin(coverField);
			oprot.writeString(this.cover);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldBegin(bitrateField);
		oprot.writeI64(this.bitrate);
		oprot.writeFieldEnd();
		if (this.lyrics != null)
		{
			oprot.writeFieldBegin(lyricsField);
			oprot.writeString(this.lyrics);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldBegin(playCountField);
		oprot.writeI64(this.playCount);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(likeCountField);
		oprot.writeI64(this.likeCount);
		oprot.writeFieldEnd();
		// rating is written as a long. When read back it sets slot 6 through markNameSet.
		oprot.writeFieldBegin(ratingField);
		oprot.writeI64(this.rating);
		oprot.writeFieldEnd();
		if (this.source != null)
		{
			oprot.writeFieldBegin(sourceField);
			oprot.writeString(this.source);
			oprot.writeFieldEnd();
		}
		if (this.tag != null)
		{
			oprot.writeFieldBegin(tagField);
			oprot.writeString(this.tag);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldBegin(yearField);
		oprot.writeI32(this.year);
		oprot.writeFieldEnd();
		if (this.remark != null)
		{
			oprot.writeFieldBegin(remarkField);
			oprot.writeString(this.remark);
			oprot.writeFieldEnd();
		}
		if (this.subtitle != null)
		{
			oprot.writeFieldBegin(subtitleField);
			oprot.writeString(this.subtitle);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldBegin(trackField);
		oprot.writeI32(this.track);
		oprot.writeFieldEnd();
		if (this.code != null)
		{
			oprot.writeFieldBegin(codeField);
			oprot.writeString(this.code);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldBegin(discField);
		oprot.writeI32(this.disc);
		oprot.writeFieldEnd();
		// author and owner are written from their private fields when non-null, so they survive a
		// binary round trip despite having no accessors.
		if (this.author != null)
		{
			oprot.writeFieldBegin(authorField);
			oprot.writeString(this.author);
			oprot.writeFieldEnd();
		}
		if (this.owner != null)
		{
			oprot.writeFieldBegin(ownerField);
			oprot.writeString(this.owner);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldBegin(categoryField);
		oprot.writeI32(this.category);
		oprot.writeFieldEnd();
		if (this.note != null)
		{
			oprot.writeFieldBegin(noteField);
			oprot.writeString(this.note);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldBegin(tokenField);
		oprot.writeI64(this.token);
		oprot.writeFieldEnd();
		if (this.tokenNote != null)
		{
			oprot.writeFieldBegin(tokenNoteField);
			oprot.writeString(this.tokenNote);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldBegin(levelField);
		oprot.writeI32(this.level);
		oprot.writeFieldEnd();
		if (this.extra != null)
		{
			oprot.writeFieldBegin(extraField);
			oprot.writeString(this.extra);
			oprot.writeFieldEnd();
		}
		// volume, the last numeric field, is written unconditionally like the other 13.
		oprot.writeFieldBegin(volumeField);
		oprot.writeI32(this.volume);
		oprot.writeFieldEnd();
		if (this.extraNote != null)
		{
			oprot.writeFieldBegin(extraNoteField);
			oprot.writeString(this.extraNote);
			oprot.writeFieldEnd();
		}
		if (this.extraToken != null)
		{
			oprot.writeFieldBegin(extraTokenField);
			oprot.writeString(this.extraToken);
			oprot.writeFieldEnd();
		}
		// No stop header is written here directly; the protocol's writeStructEnd is what a reader
		// relies on to end its field loop.
		oprot.writeStructEnd();
		return;
	}
	
	/**
	 * Fills only the fields whose key is present in the JSON object and leaves the others
	 * untouched. Numeric fields set the same setFlags slots as the binary reader. The keys are the
	 * descriptors' getValue() results, so this reads objects produced by writeToJson.
	 */
	@Override
	public final void readFromJson(JSONObject jsonObject) throws ProtocolException
	{
		try
		{
			// has() guards each read, so optString's fallback for a missing key is never what gets
			// stored for a missing field.
			if (jsonObject.has(nameField.getValue()))
			{
				this.name = jsonObject.optString(nameField.getValue());
			}
			if (jsonObject.has(idField.getValue()))
			{
				// optInt falls back to 0 instead of throwing when the value is not numeric. In
				// that case id becomes 0 but slot 0 is still set, because the key was present.
				this.id = jsonObject.optInt(idField.getValue());
				this.setFlags[0] = true;
			}
			if (jsonObject.has(titleField.getValue()))
			{
				this.title = jsonObject.optString(titleField.getValue());
			}
			if (jsonObject.has(artistField.getValue()))
			{
				this.artist = jsonObject.optString(artistField.getValue());
			}
			if (jsonObject.has(durationField.getValue()))
			{
				// Long fields use optLong with the same fallback behaviour. duration sets slot 1
				// and size slot 2.
				this.duration = jsonObject.optLong(durationField.getValue());
				this.setFlags[1] = true;
			}
			if (jsonObject.has(sizeField.getValue()))
			{
				this.size = jsonObject.optLong(sizeField.getValue());
				this.setFlags[2] = true;
			}
			if (jsonObject.has(albumField.getValue()))
			{
				this.album = jsonObject.optString(albumField.getValue());
			}
			if (jsonObject.has(genreField.getValue()))
			{
				this.genre = jsonObject.optString(genreField.getValue());
			}
			if (jsonObject.has(urlField.getValue()))
			{
				this.url = jsonObject.optString(urlField.getValue());
			}
			if (jsonObject.has(coverField.getValue()))
			{
				this.cover = jsonObject.optString(coverField.getValue());
			}
			if (jsonObject.has(bitrateField.getValue()))
			{
				this.bitrate = jsonObject.optLong(bitrateField.getValue());
				this.setFlags[3] = true;
			}
			if (jsonObject.has(lyricsField.getValue()))
			{
				this.lyrics = jsonObject.optString(lyricsField.getValue());
			}
			if (jsonObject.has(playCountField.getValue()))
			{
				this.playCount = jsonObject.optLong(playCountField.getValue());
				this.setFlags[4] = true;
			}
			if (jsonObject.has(likeCountField.getValue()))
			{
				this.likeCount = jsonObject.optLong(likeCountField.getValue());
				this.setFlags[5] = true;
			}
			if (jsonObject.has(ratingField.getValue()))
			{
				this.rating = jsonObject.optLong(ratingField.getValue());
				// As in the binary path, rating marks slot 6 through markNameSet, keeping the two
				// readers' flag layouts identical.
				this.markNameSet();
			}
			if (jsonObject.has(sourceField.getValue()))
			{
				this.source = jsonObject.optString(sourceField.getValue());
			}
			if (jsonObject.has(tagField.getValue()))
			{
				this.tag = jsonObject.optString(tagField.getValue());
			}
			if (jsonObject.has(yearField.getValue()))
			{
				this.year = jsonObject.optInt(yearField.getValue());
				// year sets slot 7 via markIdSet, and id's own slot 0 is set separately above.
				this.markIdSet();
			}
			if (jsonObject.has(remarkField.getValue()))
			{
				this.remark = jsonObject.optString(remarkField.getValue());
			}
			if (jsonObject.has(subtitleField.getValue()))
			{
				this.subtitle = jsonObject.optString(subtitleField.getValue());
			}
			if (jsonObject.has(trackField.getValue()))
			{
				this.track = jsonObject.optInt(trackField.getValue());
				// track, disc, category, token, level and volume follow, each marking slots 8
				// through 13 in order.
				this.markTrackSet();
			}
			if (jsonObject.has(codeField.getValue()))
			{
				this.code = jsonObject.optString(codeField.getValue());
			}
			if (jsonObject.has(discField.getValue()))
			{
				this.disc = jsonObject.optInt(discField.getValue());
				this.markDiscSet();
			}
			if (jsonObject.has(authorField.getValue()))
			{
				this.author = jsonObject.optString(authorField.getValue());
			}
			if (jsonObject.has(ownerField.getValue()))
			{
				// owner and author, though private, are read here by key, mirroring writeToJson.
				this.owner = jsonObject.optString(ownerField.getValue());
			}
			if (jsonObject.has(categoryField.getValue()))
			{
				this.category = jsonObject.optInt(categoryField.getValue());
				this.markCategorySet();
			}
			if (jsonObject.has(noteField.getValue()))
			{
				this.note = jsonObject.optString(noteField.getValue());
			}
			if (jsonObject.has(tokenField.getValue()))
			{
				this.token = jsonObject.optLong(tokenField.getValue());
				this.markTokenSet();
			}
			if (jsonObject.has(tokenNoteField.getValue()))
			{
				this.tokenNote = jsonObject.optString(tokenNoteField.getValue());
			}
			if (jsonObject.has(levelField.getValue()))
			{
				this.level = jsonObject.optInt(levelField.getValue());
				this.markLevelSet();
			}
			if (jsonObject.has(extraField.getValue()))
			{
				this.extra = jsonObject.optString(extraField.getValue());
			}
			if (jsonObject.has(volumeField.getValue()))
			{
				this.volume = jsonObject.optInt(volumeField.getValue());
				this.markVolumeSet();
			}
			if (jsonObject.has(extraNoteField.getValue()))
			{
				this.extraNote = jsonObject.optString(extraNoteField.getValue());
			}
			if (jsonObject.has(extraTokenField.getValue()))
			{
				this.extraToken = jsonObject.optString(extraTokenField.getValue());
			}
		}
		catch (Exception e)
		{
			// Any exception raised while reading keys or values is wrapped, so callers see only
			// ProtocolException, the same type the binary reader declares.
			throw new ProtocolException(e);
		}
	}
	
	/**
	 * Puts every non-null string under its descriptor key and all 14 numeric fields
	 * unconditionally, boxed as Integer or Long. Keys already present in the passed object are
	 * replaced by these values; other keys are left in place.
	 */
	@Override
	public final void writeToJson(JSONObject jsonObject) throws ProtocolException
	{
		try
		{
			// The null test keeps absent strings out of the object entirely. readFromJson's has()
			// check then leaves those fields unchanged on the way back.
			if (this.name != null)
			{
				String jsonValue = this.name;
				jsonObject.put(nameField.getValue(), jsonValue);
			}
			// One Integer variable is reused for every int field and, below, one Long for every
			// long field. Each is reassigned just before its put.
			Integer jsonIntValue = this.id;
			jsonObject.put(idField.getValue(), jsonIntValue);
			if (this.title != null)
			{
				String jsonValue = this.title;
				jsonObject.put(titleField.getValue(), jsonValue);
			}
			if (this.artist != null)
			{
				String jsonValue = this.artist;
				jsonObject.put(artistField.getValue(), jsonValue);
			}
			// The Long holder keeps duration and size as long values in JSON, so readFromJson's
			// optLong gets back the full 64-bit number.
			Long jsonValue2 = this.duration;
			jsonObject.put(durationField.getValue(), jsonValue2);
			jsonValue2 = this.size;
			jsonObject.put(sizeField.getValue(), jsonValue2);
			if (this.album != null)
			{
				String jsonValue = this.album;
				jsonObject.put(albumField.getValue(), jsonValue);
			}
			if (this.genre != null)
			{
				String jsonValue = this.genre;
				jsonObject.put(genreField.getValue(), jsonValue);
			}
			if (this.url != null)
			{
				String jsonValue = this.url;
				jsonObject.put(urlField.getValue(), jsonValue);
			}
			if (this.cover != null)
			{
				String jsonValue = this.cover;
				jsonObject.put(coverField.getValue(), jsonValue);
			}
			jsonValue2 = this.bitrate;
			jsonObject.put(bitrateField.getValue(), jsonValue2);
			if (this.lyrics != null)
			{
				String jsonValue = this.lyrics;
				jsonObject.put(lyricsField.getValue(), jsonValue);
			}
			jsonValue2 = this.playCount;
			jsonObject.put(playCountField.getValue(), jsonValue2);
			jsonValue2 = this.likeCount;
			jsonObject.put(likeCountField.getValue(), jsonValue2);
			// rating is written under ratingField's key. On read it marks slot 6, so a JSON round
			// trip sets that slot even when rating is 0.
			jsonValue2 = this.rating;
			jsonObject.put(ratingField.getValue(), jsonValue2);
			if (this.source != null)
			{
				String jsonValue = this.source;
				jsonObject.put(sourceField.getValue(), jsonValue);
			}
			if (this.tag != null)
			{
				String jsonValue = this.tag;
				jsonObject.put(tagField.getValue(), jsonValue);
			}
			// The int fields year, track, disc, category, level and volume share jsonIntValue in
			// turn.
			jsonIntValue = this.year;
			jsonObject.put(yearField.getValue(), jsonIntValue);
			if (this.remark != null)
			{
				String jsonValue = this.remark;
				jsonObject.put(remarkField.getValue(), jsonValue);
			}
			if (this.subtitle != null)
			{
				String jsonValue = this.subtitle;
				jsonObject.put(subtitleField.getValue(), jsonValue);
			}
			jsonIntValue = this.track;
			jsonObject.put(trackField.getValue(), jsonIntValue);
			if (this.code != null)
			{
				String jsonValue = this.code;
				jsonObject.put(codeField.getValue(), jsonValue);
			}
			jsonIntValue = this.disc;
			jsonObject.put(discField.getValue(), jsonIntValue);
			if (this.author != null)
			{
				String jsonValue = this.author;
				jsonObject.put(authorField.getValue(), jsonValue);
			}
			if (this.owner != null)
			{
				String jsonValue = this.owner;
				jsonObject.put(ownerField.getValue(), jsonValue);
			}
			jsonIntValue = this.category;
			jsonObject.put(categoryField.getValue(), jsonIntValue);
			if (this.note != null)
			{
				String jsonValue = this.note;
				jsonObject.put(noteField.getValue(), jsonValue);
			}
			// token is the last long written, reusing jsonValue2 after rating.
			jsonValue2 = this.token;
			jsonObject.put(tokenField.getValue(), jsonValue2);
			if (this.tokenNote != null)
			{
				String jsonValue = this.tokenNote;
				jsonObject.put(tokenNoteField.getValue(), jsonValue);
			}
			jsonIntValue = this.level;
			jsonObject.put(levelField.getValue(), jsonIntValue);
			if (this.extra != null)
			{
				String jsonValue = this.extra;
				jsonObject.put(extraField.getValue(), jsonValue);
			}
			jsonIntValue = this.volume;
			jsonObject.put(volumeField.getValue(), jsonIntValue);
			if (this.extraNote != null)
			{
				String jsonValue = this.extraNote;
				jsonObject.put(extraNoteField.getValue(), jsonValue);
			}
			if (this.extraToken != null)
			{
				String jsonValue = this.extraToken;
				jsonObject.put(extraTokenField.getValue(), jsonValue);
			}
		}
		catch (Exception e)
		{
			// Any failure from put or from a descriptor's getValue() is wrapped in
			// ProtocolException. Keys put before the failure remain in the caller's JSONObject.
			throw new ProtocolException(e);
		}
	}
}
