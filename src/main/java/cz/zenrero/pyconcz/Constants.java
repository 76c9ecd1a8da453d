/*
 * Maps each enum constant to one string: keys read from schedule item maps, the type values that
 * tell events, workshops and talks apart, the bundle key for item details, and path parts. Callers
 * use getValue because these strings differ from the constant names.
 */
package cz.zenrero.pyconcz;

public enum Constants {

    TITLE("title"),
    AVATAR("avatar"),
    ACTIVE("true"),
    BIO("bio"),
    DESCRIPTION("description"),
    DATE_END("end_date"),
    TIME_END("end_time"),
    GITHUB("github"),
    ID("id"),
    SPEAKER("speaker"),
    DATE_START("start_date"),
    TIME_START("start_time"),
    TWITTER("twitter"),
    TYPE("type"),
    TYPE_EVENT("event"),
    TYPE_WORKSHOP("workshop"),
    TYPE_TALK("talk"),
    VOTES("votes"),
    ROOM("room"),
    ID_PREDNASKY("id_prednasky"),


    TWITTER_KEY("YOUR_TWITTER_KEY"),
    TWITTER_SECRET("YOUR_TWITTER_SECRET"),


    ARG_DETAIL_ITEM_INFO("item_info"),
    CHILD_PATH_PART_PYCONCZ("zenrero_cz2016"),
    CHILD_PATH_PART_ROOMS("rooms");

    private String value = null;

    private Constants(){}

    Constants(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
