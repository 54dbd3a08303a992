package unnamed;

/**
 * Stand-in: the app-list fragments pass their encrypted addresses here. No decoder is written for
 * them, so decode hands the string back as given; the requests made with it fail and the lists
 * stay empty.
 */
public class StringDecoder {

    public static String decode(String encoded) {
        return encoded;
    }
}
