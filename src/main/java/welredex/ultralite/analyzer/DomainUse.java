package welredex.ultralite.analyzer;

import java.util.Vector;

public class DomainUse extends Parser.ParsedObject {
  private int _scale, _length, _domain_id;

  public void dump(OutputSupport.Unit out,
		   java.util.Vector seenObjects) {
  }

  public DomainUse () {}

  public int getDomainId() {
    return _domain_id;
  }
  public int getLength() {
    return _length;
  }
  public int getScale() {
    return _scale;
  }
  /**
   * Scale goes in the high byte and only the low 8 bits of length survive: scale 2, length 10
   * gives (2 << 8) | 10 = 522.
   */
  public int getLengthAndScale() {
    // scale in the high byte, length in the low byte
    return (_scale << 8) | (_length & 255);
  }

  /**
   * The domain id is used as a bit position in an int mask, so Java takes the shift count mod 32.
   */
  public boolean isString() {
    return (Code.isText(1 << _domain_id));
  }
  public boolean isBLOB() {
    return (Code.isBlob(1 << _domain_id));
  }
  public boolean isNumeric() {
    return (Code.isNumeric(1 << _domain_id));
  }

  /**
   * Numeric lengths are kept. BLOB lengths become 1 only for Java output. Every other domain is
   * capped at 2048.
   */
  public DomainUse(int host_variable_type, int length) {
    boolean clamp_string_lengths = true;
    if (clamp_string_lengths) {
      if (Code.isNumeric(1 << host_variable_type)) {
	// no clamping needed
      } else if (Code.isBlob(1 << host_variable_type)) {
	if (Code.generateJava) {
	  // Java output uses a length of 1
	  length = 1;
	}
      } else {
	// Clamp the length to 2048
	if (length > 2048) length = 2048;
      }
    }
    _domain_id = host_variable_type;
    _length = length;
    _scale = 0;
  }


  public DomainUse(int host_variable_type, 
		   int lengthAndScale,
		   boolean setLengthAndScale,
		   boolean clamp) {

    int len = lengthAndScale;
    int scale = 0;

    // For numeric domains the packed value is split, so 522 gives len 10 and scale 2. Other
    // domains take the whole value as the length, and scale stays 0.
    if (setLengthAndScale) {
      //  lengthAndScale == ((scale << 8 ) | length)
      if (Code.isNumeric(1 << host_variable_type)) {
	// 8 bits for length, 8 bits for scale
	len = lengthAndScale & 255;
	scale = (lengthAndScale >>> 8) & 255;
      } else {
	len = lengthAndScale;
      }
    }

    // With clamp false the length is stored exactly as decoded.
    boolean clamp_string_lengths=clamp;
    if (clamp_string_lengths) {
      if (Code.isNumeric(1 << host_variable_type)) {
	// no clamping needed
      } else if (Code.isBlob(1 << host_variable_type)) {
	if (Code.generateJava) {
	  // Java output uses a length of 1
	  len = 1;
	}
      } else {
	// Clamp the length to 2048
	if (len > 2048) len = 2048;
      }
    }

    _domain_id = host_variable_type;
    _length = len;
    _scale = scale;
  }


  /**
   * Clamps like the other constructors; the scale is stored unchanged.
   */
  public DomainUse(int domain_id, int len, int scale) {
    boolean clamp_string_lengths = true;
    if (clamp_string_lengths) {
      if (Code.isNumeric(1 << domain_id)) {
	// no clamping needed
      } else if (Code.isBlob(1 << domain_id)) {
	if (Code.generateJava) {
	  // Java output uses a length of 1
	  len = 1;
	}
      } else {
	// Clamp the length to 2048
	if (len > 2048) len = 2048;
      }
    }
    _domain_id = domain_id;
    _length = len;
    _scale = scale;
  }


  /**
   * Two args follow the (type, length) constructor with scale 0. Any other count reads three
   * Integers (domain, len, scale). Non-Integer args throw ClassCastException.
   */
  public void parseInit(java.lang.Object[] args) throws ParseException {
    if (args.length == 2) {
      int host_variable_type = ((Integer)args[0]).intValue();
      int length = ((Integer)args[1]).intValue();
      boolean clamp_string_lengths = true;
      if (clamp_string_lengths) {
	if (Code.isNumeric(1 << host_variable_type)) {
	  // no clamping needed
	} else if (Code.isBlob(1 << host_variable_type)) {
	  if (Code.generateJava) {
	    // Java output uses a length of 1
	    length = 1;
	  }
	} else {
	  // Clamp the length to 2048
	  if (length > 2048) length = 2048;
	}
      }
      _domain_id = host_variable_type;
      _length = length;
      _scale = 0;
    } else {
      int domain_id = ((Integer)args[0]).intValue();
      int len = ((Integer)args[1]).intValue();
      int scale = ((Integer)args[2]).intValue();
      boolean clamp_string_lengths = true;
      if (clamp_string_lengths) {
	if (Code.isNumeric(1 << domain_id)) {
	  // no clamping needed
	} else if (Code.isBlob(1 << domain_id)) {
	  if (Code.generateJava) {
	    // Java output uses a length of 1
	    len = 1;
	  }
	} else {
	  // Clamp the length to 2048
	  if (len > 2048) len = 2048;
	}
      }

      _domain_id = domain_id;
      _length = len;
      _scale = scale;
    }
  }

  /**
   * BLOBs keep their exact domain. String is tested before binary, so a domain matching both
   * becomes VARCHAR. A domain matching none is left unchanged.
   */
  public void simplifyDomain() {
    if(!isBLOB()) {
      if (isString())
	_domain_id = DomainDefs.DOMAIN_VARCHAR;
      else if (Domain.isBinary(_domain_id)) {
	_domain_id = DomainDefs.DOMAIN_BINARY;
      } else if (isNumeric())
	_domain_id = DomainDefs.DOMAIN_NUMERIC;
    }
  }
}
