/*
 * Collects the app's fixed strings and numbers in one class: log tags, preference file and key
 * names, Firebase collection and field names, match state codes, group keys, squad role codes,
 * list item type codes, sign-in provider codes, notification type strings and a feed address.
 * Nearly all values are compile-time constants reached through nested objects. The FirebaseBranch
 * entries are mutable properties, so other code can change them at runtime.
 */
package com.calrenix.autoscanner.common

class Constants {
    /**
     * These top-level constants are reached through the companion, as Constants.TAG, while the
     * nested groups are reached by their own object name.
     */
    companion object{
        /**
         * Default tag for the AppLog overloads that take no tag, and for BaseActivity's keyboard
         * logging.
         */
        const val TAG = "U23AFC"
        const val DEBUG_MODE = true
        const val NUMBER_TO_SHOW_INTERSTITIAL_ADS = 8
        const val KEY_COUNT_TO_SHOW_INTERSTITIAL_ADS = "key_count_to_show_interstitial_ads"
        const val PRIVACY_POLICY_LINK = "https://privacy.example/policy"
        const val SUPPORT_EMAIL = "support@mail.example"
        //MODULE
        const val PRESENTATION_MODULE_TAG = "PRESENTATION_MODULE"
        const val DATA_MODULE_TAG = "DATA_MODULE"
        const val FIREBASE_MESSAGE_TAG = "FCMMessageService"
    }
    /**
     * Preference file name and key names. The keys are plain strings, so two equal strings would
     * point at the same stored value.
     */
    object Prefs {
        const val DEFAULT_FILE = "football365_prefs"
        const val KEY_ALLOW_SHOW_NOTIFICATION = "show_notification"
        const val LAST_LOGIN_EMAIL = "last_login_email"
        const val KEY_JSON_DATA = "json_data"
        const val KEY_EXPIRATION_TIME = "expiration_time"
        const val KEY_CLEAR_CACHE_WHEN_EXIT = "clear_cache_when_exit"
        const val MY_COUNTRY_CODE = "my_country_code"
        const val NOTIFICATION_COUNTER = "notification_counter"
    }
    /**
     * Declared with var rather than const, so the values are not inlined at compile time. Any code
     * can reassign them, and every later reader then sees the new name.
     */
    object FirebaseBranch {
        var U23 = "u23"
        var COMPETITION_DETAIL_COLLECTION = "competition-details"
        var MATCHES_COLLECTION =  "matches"
        var MATCH_VIDEOS_COLLECTION = "match-videos"

        var TEAM_RANKING_COLLECTION =  "competition-detail-teamsranking"
        var TEAM_COLLECTION =  "teams"
        var TEAM_STATISTIC_COLLECTION =  "team-statistics"
        var TEAM_PLAYER_COLLECTION =  "team-players"

        var PLAYER_RANKING_COLLECTION =  "competition-detail-playersranking"
        var PLAYER_STATISTIC_COLLECTION =  "player-statistics"
        var PLAYER_TRANSFER_COLLECTION =  "player-transfers"
        var PLAYER_PRIZE_COLLECTION =  "player-prizes"
        var VIDEO_COLLECTION =  "videos"
        var PLAYERS_COLLECTION = "players"

        var VIDEO_CONFIG_COLLECTION = "video-config"

    }
    /**
     * Stored field names. Each string must match the stored spelling and case exactly, because the
     * string itself identifies the field.
     */
    object FieldKey{
        const val FIELD_SEASON = "season"
        const val FIELD_DATE = "date"
        const val FIELD_TIME = "time"
        const val FIELD_MATCH_STATUS = "status"
        const val FIELD_MATCH_KEY = "matchKey"

        const val FIELD_HOME_TEAM = "home"
        const val FIELD_AWAY_TEAM = "away"

        const val FIELD_FULL_NAME = "fullName"
        const val FIELD_GOALS = "goals"
        const val FIELD_ASSISTS = "assists"
        const val FIELD_POSITION = "position"
        const val FIELD_TEAM_KEY = "teamKey"

        const val FIELD_COMPETITION_DETAIL_KEY = "competitionDetailKey"
        const val FIELD_PUBLISHED_AT = "publishedAt"
        const val FIELD_TEAM_NAME = "teamName"
        const val FIELD_PLAYER_KEY = "playerKey"
    }
    /**
     * Short uppercase status codes. Comparisons against them must match case exactly.
     */
    object MatchState {
        const val START_1ST = "1ST"
        const val START_2ND = "2ND"
        const val EXTRA_TIME = "ET"
        const val PENALTY_TIME = "PEN"
        const val HALF_TIME = "HT"
        const val FULL_TIME = "FT"
    }
    /**
     * All four keys share one prefix and differ only in the final letter after -gr.
     */
    object GroupKey {
        const val GROUP_A = "asia_afcu23championship_groupstage-gra"
        const val GROUP_B = "asia_afcu23championship_groupstage-grb"
        const val GROUP_C = "asia_afcu23championship_groupstage-grc"
        const val GROUP_D = "asia_afcu23championship_groupstage-grd"
    }
    /**
     * Role codes run from 0 to 4 in the order coach, goalkeeper, defender, midfielder, forward, so
     * sorting by code puts a squad in that order.
     */
    object TeamSquad {
        const val COACH = 0
        const val GOAL_KEEPER = 1
        const val DEFENDER = 2
        const val MIDFIELDER = 3
        const val FORWARD = 4
    }
    /**
     * Row kinds are told apart by number: 1 for a header row, 2 for an item row.
     */
    object ItemType {
        const val HEADER = 1
        const val ITEM = 2
    }
    /**
     * Provider codes start at 1, so 0 never stands for a provider.
     */
    object ProviderType {
        const val GOOGLE = 1
        const val FACEBOOK = 2
        const val EMAIL_PASSWORD = 3
    }
    /**
     * An interface whose companion holds the constants, reached as Constants.NotificationType.GOAL
     * like the object groups. END_MATCH has the value MATCH_END, so this constant's name and value
     * differ.
     */
    interface NotificationType {
        companion object {
            const val MATCH_START = "MATCH_START"
            const val GOAL = "GOAL"
            const val RED_CARD = "RED_CARD"
            const val END_MATCH = "MATCH_END"
            const val NEWS = "NEWS"
            const val VERSION_UPDATED = "VERSION_UPDATED"
        }
    }
    /**
     * Feed address kept as a compile-time constant.
     */
    object RssFeed {
        const val GLOBAL_LINK = "https://www.foxsportsasia.com/football/asian-football/feed/"
    }
}
