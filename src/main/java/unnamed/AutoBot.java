/*
 * Runs one background worker that performs game actions for the player, steered by public static
 * flags, counters and per-task arrays that other code sets. run() loops forever: each pass checks
 * every flag in turn, makes the matching server calls and sleeps between them. Static helpers
 * react to server text by clearing the task arrays, counting quiz answers and stopping gem
 * trading, and they also answer quiz prompts from a bundled keyword table, filter chat against
 * block and unblock lists, and draw a clock, a money line and a top bar. The farming routine and
 * its wait helpers poll GameScene.mapId and spareFlagL, which handleServerMessage clears. Each
 * wait gives up after 30 seconds, and any timeout calls Scheduler next.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import khuongmaxspeed.WorkerThread;
import main.GameMidlet;

/**
 * Automation thread: quiz answers, NPC search, pet race, farming and other repeated game actions.
 */
public final class AutoBot extends WorkerThread {

    // --- Static flags & counters ---
    private static AutoBot instance;
    public static Utils gemHelper = new Utils();
    /**
     * handleServerMessage sets this to 1 or 0 when a gem message arrives while autoModeOn is set.
     */
    public static int gemWaitFlag;
    /**
     * handleServerMessage raises this once for each success message received on map 58 and shows
     * the running total in a notice.
     */
    public static int correctAnswers;
    /**
     * npcSearchCount is set back to this value after maxRetries is passed, so the next round of
     * zone chats counts on from here instead of from zero.
     */
    public static int retryReset;

    /**
     * Amount sent with each pet feed. It is also written into the pet's feedAmount so that pet is
     * skipped until its feedAmount drops to zero or below.
     */
    public static int autoAmount;
    /**
     * The feeding step skips pets whose level is below this.
     */
    public static int minLevel;
    /**
     * Zone-chat rounds allowed before the NPC search moves to a random map. With 20 and a
     * retryReset of 0, chats run for counts 0 through 20 (21 chats); the count then reaches 21 and
     * the next pass changes map.
     */
    public static int maxRetries;

    public static boolean spareFlagK;
    public static boolean spareFlagJ;
    /**
     * While false, containsBadWord returns false without looking at the text.
     */
    public static boolean translateFlag;
    /**
     * When true, a found NPC is also opened through selectMenu instead of only being reported.
     */
    public static boolean stopFlag;
    /**
     * checkNotice sets this when the quiz start notice arrives. resetQuiz and answerQuiz clear it.
     */
    private static boolean quizPending;

    /**
     * When set, energy below lowLevelLimit triggers use of item 5 on any map but 17.
     */
    public static boolean spareFlagC;
    public static boolean spareFlagD;
    public static boolean spareFlagE;
    /**
     * When set, the main loop sends action 60 to targets until maxAttempts is reached, then clears
     * this flag itself.
     */
    public static boolean spareFlagF;
    /**
     * When set, the main loop sends interact 102 to targets until attemptLimit is reached, then
     * clears this flag itself.
     */
    public static boolean spareFlagG;
    public static boolean spareFlagH;
    /**
     * Gate for the whole quiz path: answerQuiz, checkNotice and resetQuiz do nothing while it is
     * false.
     */
    public static boolean enabledFlag;
    /**
     * Lock used by the farming steps. It is set before each menu call, and waitForLock waits until
     * handleServerMessage clears it on the next logged message.
     */
    public static boolean spareFlagL;
    public static boolean spareFlagM;
    public static boolean spareFlagN;
    public static boolean spareFlagO;
    public static boolean spareFlagP;
    public static boolean spareFlagQ;
    public static boolean spareFlagR;
    public static boolean spareFlagS;
    public static boolean spareFlagT;
    /**
     * Enables the pet feeding step in the main loop.
     */
    public static boolean spareFlagV;
    public static boolean spareFlagW;
    public static boolean spareFlagX;
    public static boolean spareFlagB;
    /**
     * Gem and trade mode. While it is set, handleServerMessage swallows several messages and
     * routes errors to AutoTrade.
     */
    public static boolean autoModeOn;
    /**
     * Once true, the gem-out dialog is not shown again; nothing in this class sets it back to
     * false.
     */
    public static boolean notifiedShop;

    /**
     * When nonzero, the NPC search never leaves the map after its retries run out; it only resets
     * the counter.
     */
    public static int noFlag;
    /**
     * One counter shared by the spareFlagD and spareFlagH batches. Either batch sets it back to
     * zero when it hits its own limit, so two batches running at once draw on the same count.
     */
    private static int actionCount;
    /**
     * Per-batch limit for spareFlagH interactions.
     */
    public static int attemptLimit;
    /**
     * Per-batch limit for spareFlagD actions.
     */
    public static int maxAttempts;
    /**
     * 1 targets every other avatar on the map, 2 targets only the focused character. Both modes
     * still need a focused character before they run.
     */
    public static int targetMode;
    public static int spareCounterB;
    public static int spareCounterC;
    public static int spareCounterD;
    public static int spareCounterE;
    public static int spareCounterF;
    public static int spareCounterG;
    public static int spareCounterH;
    public static int spareCounterL;
    public static int spareCounterM;
    public static int spareCounterN;
    public static int spareCounterQ;
    public static int spareCounterR;
    public static int spareCounterS;
    public static int spareCounterW;
    public static int spareCounterX;

    public static short shortA;
    public static short shortB;
    /**
     * Race id copied from Player when runRaceTask starts; it is used to index GameData.races from
     * one.
     */
    private static short raceId;

    public static byte targetMap;
    /**
     * Energy threshold below which the item use (spareFlagC) and action 25 (spareFlagJ) steps
     * fire.
     */
    public static byte lowLevelLimit;
    public static byte highLevelLimit;
    public static byte stateCode;

    /**
     * Repeat counts for the one-shot batches at indexes 0 to 4.
     */
    public static int[] actionLimits;
    /**
     * Index 0 runs the event chat, 1 and 2 the per-player actions, 3 and 4 the zombie replies, and
     * 5 a repeated action 46.
     */
    public static boolean[] taskEnabled;
    /**
     * One-shot triggers. Each slot from 0 to 4 runs its batch of actionLimits[i] calls once, then
     * the main loop clears it.
     */
    public static boolean[] taskDone;

    /**
     * drawClock draws nothing while this is false.
     */
    public static boolean clockEnabled;

    // --- Timing constants ---
    public static long delayNpc = 100L;
    public static long delayLong = 2000L;
    /**
     * Pause after each NPC search pass that did not find the NPC.
     */
    public static long delayMedium = 3000L;
    public static long delayShort = 1000L;
    /**
     * Pause after each task 5 action.
     */
    public static long delayTiny = 500L;
    /**
     * drawTopBar draws only within 2 seconds of the last update to this timestamp.
     */
    public static long lastActivity;
    /**
     * Limits "found" notices to one every 30 seconds. Setting it 29000 ms back after a zone chat
     * lets the next find raise a notice after about 1 second.
     */
    private static long lastNpcAlert;
    /**
     * Timestamp that limits GameScene.refresh calls from paint to one per second.
     */
    private long lastRefresh;
    /**
     * Zone chats sent so far in the current NPC search round.
     */
    public static int npcSearchCount;

    // Upper/lower case letter map
    private char[] upperChars;
    /**
     * Matches upperChars by index, so the letter at index k in upperChars maps to the letter at
     * index k here.
     */
    private char[] lowerChars;

    // Quiz keyword/answer pairs
    private String[] keywords;
    /**
     * Matches keywords by index; replies[i] is sent when keywords[i] is found.
     */
    private String[] replies;

    // Map ids picked at random when moving on
    private static int[] mapIds = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 13, 14, 15, 16, 17, 23};

    /**
     * Picks random entries from mapIds for map changes.
     */
    private Random random;

    // NPC name searched for on the map
    public static String ownerName = "than.tinh.yeu";
    // NPC names to look for
    public static String[] allowedTexts = Utils.split("than.tinh.yeu", ";");

    public static String versionText;

    // Last incoming chat message
    private static int messageId;
    private static String messageText;
    private static String messageTitle;

    // Server-managed block/unblock lists
    private static String[] blockTexts;
    /**
     * Checked before blockTexts in shouldAllow, so a match here allows a name even if it also
     * holds a blocked text.
     */
    private static String[] unblockTexts;

    /**
     * Left null if the image fails to load.
     */
    private static Image background;

    static {
        // Built-in lists. run() replaces them when the server fetch returns both tags.
        blockTexts = Utils.split("www;. pro", ";");
        unblockTexts = Utils.split("pt;portal.example", ";");
        stopFlag = false;
        noFlag = 0;
        maxRetries = 20;
        // Eight slots each, although the main loop reads actionLimits and taskDone only at indexes
        // 0 to 4.
        taskEnabled = new boolean[8];
        taskDone = new boolean[8];
        actionLimits = new int[8];
        autoAmount = 2000;
        minLevel = 5;
        targetMap = -1;
        lowLevelLimit = 5;
        highLevelLimit = 5;
        spareFlagQ = true;
        translateFlag = false;
        new StartupTask();
    }

    /**
     * Assigns instance so getInstance returns this object even when the constructor is called
     * directly.
     */
    public AutoBot() {
        instance = this;

        this.upperChars = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
        this.lowerChars = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};

        npcSearchCount = 0;
        this.random = new Random();

        // Load quiz data from embedded clazz file
        String rawQuiz = this.readAsset("/AutoPhuThuy.clazz");
        // Each record holds a [ch]...[/ch] keyword and a [da]...[/da] reply, and records are
        // separated by [br].
        String[] quizLines = Utils.split(rawQuiz, "[br]");
        this.keywords = new String[quizLines.length];
        this.replies = new String[quizLines.length];

        for (int i = 0; i < quizLines.length; i++) {
            this.keywords[i] = extractTag(quizLines[i], "ch");
            this.replies[i] = extractTag(quizLines[i], "da");
        }

        // A failed load is ignored and background stays null.
        try {
            background = Image.createImage("/GameHub/tranp.png");
        } catch (Exception e) {
        }
    }

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static AutoBot getInstance() {
        if (instance == null) instance = new AutoBot();
        return instance;
    }

    // ---- Drawing ----

    public final void paint(Graphics g) {
        g.setColor(0xFF0000);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // Limits the scene refresh to once per second, however often paint runs.
        if (System.currentTimeMillis() - lastRefresh > 1000L) {
            GameScene.refresh((byte) 1);
            lastRefresh = System.currentTimeMillis();
        }
        drawClock(g);
    }

    private static void drawClock(Graphics g) {
        // Calendar.HOUR runs from 0 to 11, so noon is drawn as 00 with PM.
        if (!clockEnabled) return;
        Calendar cal = Calendar.getInstance();
        String time = new StringBuffer(twoDigits(cal.get(Calendar.HOUR)))
                .append(":").append(twoDigits(cal.get(Calendar.MINUTE))).append(":")
                .append(twoDigits(cal.get(Calendar.SECOND)))
                .append(cal.get(Calendar.AM_PM) == Calendar.AM ? " AM" : " PM").toString();
        GameCanvas.font.drawString(g, time, 5, 20, 0);
        // The money line appears only when the first currency is positive; it shows currencies[0]
        // and currencies[2] through formatMoney.
        if (GameMidlet.profile.currencies[0] > 0) {
            String money = new StringBuffer(formatMoney(GameMidlet.profile.currencies[0]))
                    .append(" xu - ").append(formatMoney(GameMidlet.profile.currencies[2]))
                    .append(" lượng").toString();
            GameCanvas.font.drawString(g, money, 5, 32, 0);
        }
    }

    public static void addMenuItems(Vector menu) {
        menu.addElement(new MenuItem("Auto \u0111ua Pet", new MenuAction(27)));
    }

    public static void runRaceTask() {
        // Does nothing unless Player.raceId is positive. The close call below runs whether or not
        // the pet joins.
        if (Player.raceId > 0) {
            Player.getInstance().refresh();
            raceId = Player.raceId;
            // A pet is joined only once the cooldown has reached zero or below, and only after the
            // 500 ms pause that follows the tab switch.
            if (Player.raceCooldown <= 0) {
                Player.getInstance().setTab(2);
                try {
                    sleep(500L);
                } catch (Exception e) {
                }

                // Races are stored from index zero, so raceId 1 reads element 0.
                Race race = (Race) GameData.races.elementAt(raceId - 1);
                boolean ready = true;
                for (int i = 0; i < race.itemIds.length; i++) {
                    Item pet;
                    // Ids below 100 are looked up as normal items and the rest as rare items. A
                    // missing item, or a quantity below the required amount, cancels the join.
                    if (race.itemIds[i] < 100) {
                        pet = Player.findItem(race.itemIds[i]);
                    } else {
                        pet = Player.findRareItem(race.itemIds[i]);
                    }
                    if (pet == null || pet.quantity < race.amounts[i]) {
                        ready = false;
                        break;
                    }
                }

                if (ready) RaceService.getInstance().join(raceId);
            }
            RaceScreen.getInstance().close();
        }
    }

    /**
     * Pads single digits: 7 gives "07", while 12 stays "12".
     */
    private static String twoDigits(int n) {
        String s = String.valueOf(n);
        if (n < 10) s = "0".concat(String.valueOf(n));
        return s;
    }

    /**
     * Groups thousands with dots. Tracing 1234567: remainder 567 gives ".567" and amount becomes
     * 1234; remainder 234 gives ".234.567" and amount becomes 1; 1 is below 1000, so the result is
     * "1.234.567". 1005 gives "1.005", 0 gives "0", and negative values come out as plain digits.
     */
    public static String formatMoney(long amount) {
        String result = "";
        // One more than the number of groups, so the loop always reaches the break for the leading
        // group.
        long groups = amount / 1000L + 1L;
        for (int i = 0; i < groups; i++) {
            if (amount < 1000L) {
                result = new StringBuffer(String.valueOf(amount)).append(result).toString();
                break;
            }
            long remainder;
            // Remainders are padded to three digits, so 1050 becomes "1.050", not "1.50".
            if ((remainder = amount % 1000L) == 0L) {
                result = ".000".concat(result);
            } else if (remainder < 10L) {
                result = new StringBuffer(".00").append(remainder).append(result).toString();
            } else if (remainder < 100L) {
                result = new StringBuffer(".0").append(remainder).append(result).toString();
            } else {
                result = new StringBuffer(".").append(remainder).append(result).toString();
            }
            amount /= 1000L;
        }
        return result;
    }

    // ---- Main automation loop ----

    public final void run() {
        // Wait for initialization
        try {
            // Gives the rest of the game time to start before the first check.
            sleep(800L);
        } catch (Exception e) {
        }

        // Fetch server version/config
        if (!GameState.getInstance().loggedIn) {
            // The server config is fetched only when the thread starts while not logged in.
            String response = httpGet("http://portal.example/files/avatar/version.html");
            // A failed fetch has no tags: the built-in lists stay
            try {
                String ver = extractTag(response, "sion");
                // A version value of "0" shows the server's tb notice text.
                if (ver.equals("0")) {
                    String notice = extractTag(response, "tb");
                    GameCanvas.showInfo(notice);
                }
                // Both lists are replaced only if every tag parses. A missing tag throws before
                // the assignments, and the catch keeps the previous lists.
                blockTexts = Utils.split(extractTag(response, "block"), ";");
                unblockTexts = Utils.split(extractTag(response, "unblock"), ";");
            } catch (Exception e) {
            }
        }

        while (true) {
            // Quiz start handling
            resetQuiz();

            if (spareFlagD) {
                // Mode 1 goes through every avatar (actor type 0) except those whose names contain
                // the player's own name or a dot, and waits 200 ms after each one it does not
                // skip.
                if (targetMode == 1 && GameScreen.focusedCharacter != null) {
                    for (int j = 0; j < GameScene.actors.size(); j++) {
                        Actor entity;
                        Avatar avatar;
                        if ((entity = (Actor) GameScene.actors.elementAt(j)).type != 0) {
                            continue;
                        } else {
                            if ((avatar = (Avatar) entity).name.indexOf(Account.getInstance().character.name) != -1) {
                                continue;
                            } else {
                                if (avatar.name.indexOf(".") == -1) {
                                    Service.getInstance().sendAction(60, avatar.id);
                                    actionCount++;
                                    // Reaching maxAttempts turns the batch off and stops the scan
                                    // at once.
                                    if (actionCount >= maxAttempts) {
                                        spareFlagD = false;
                                        actionCount = 0;
                                        break;
                                    }
                                    try {
                                        sleep(500L);
                                    } catch (Exception e) {
                                    }
                                }
                                try {
                                    sleep(200L);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                // Mode 2 sends one action per pass of the outer loop, so the 500 ms pause plus the
                // loop's own delays set the rate.
                if (targetMode == 2 && GameScreen.focusedCharacter != null) {
                    Service.getInstance().sendAction(60, GameScreen.focusedCharacter.id);
                    actionCount++;
                    if (actionCount >= maxAttempts) {
                        spareFlagD = false;
                        actionCount = 0;
                    } else {
                        try {
                            sleep(500L);
                        } catch (Exception e) {
                        }
                    }
                }
            }

            if (spareFlagH) {
                // Same scan as the spareFlagD block, but it uses interact 102, attemptLimit and
                // longer pauses.
                if (targetMode == 1 && GameScreen.focusedCharacter != null) {
                    for (int j = 0; j < GameScene.actors.size(); j++) {
                        Actor entity;
                        Avatar avatar;
                        if ((entity = (Actor) GameScene.actors.elementAt(j)).type != 0) {
                            continue;
                        } else {
                            if ((avatar = (Avatar) entity).name.indexOf(Account.getInstance().character.name) != -1) {
                                continue;
                            } else {
                                if (avatar.name.indexOf(".") == -1) {
                                    GlobalService.getInstance().interact(avatar.id, 102);
                                    actionCount++;
                                    if (actionCount >= attemptLimit) {
                                        spareFlagH = false;
                                        actionCount = 0;
                                        break;
                                    }
                                    try {
                                        sleep(1000L);
                                    } catch (Exception e) {
                                    }
                                }
                                try {
                                    sleep(500L);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                if (targetMode == 2 && GameScreen.focusedCharacter != null) {
                    GlobalService.getInstance().interact(GameScreen.focusedCharacter.id, 102);
                    actionCount++;
                    if (actionCount >= attemptLimit) {
                        spareFlagH = false;
                        actionCount = 0;
                    } else {
                        try {
                            sleep(1000L);
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // === Task 0 (counts only while a target is focused) ===
            int count = 0;
            // count rises only while a character is focused, so the batch waits for a target; with
            // no focus the loop checks again without sleeping until taskDone[0] changes.
            while (count < actionLimits[0] && taskDone[0]) {
                if (GameScreen.focusedCharacter != null) {
                    Service.getInstance().sendAction(71, GameScreen.focusedCharacter.id);
                    count++;
                    try {
                        sleep(500L);
                    } catch (Exception e) {
                    }
                }
            }
            // Cleared after the batch so it runs once for each trigger.
            taskDone[0] = false;

            // === Task 1 ===
            for (int i = 0; i < actionLimits[1] && taskDone[1]; i++) {
                Service.getInstance().sendAction(52, -1);
                try {
                    sleep(500L);
                } catch (Exception e) {
                }
            }
            taskDone[1] = false;

            // === Task 2 ===
            for (int i = 0; i < actionLimits[2] && taskDone[2]; i++) {
                Service.getInstance().selectMenu(2000000097, (byte) 0, 1);
                try {
                    sleep(500L);
                } catch (Exception e) {
                }
            }
            taskDone[2] = false;

            // === Task 3 ===
            for (int i = 0; i < actionLimits[3] && taskDone[3]; i++) {
                Service.getInstance().sendAction(53, -1);
                try {
                    sleep(500L);
                } catch (Exception e) {
                }
            }
            taskDone[3] = false;

            // === Task 4 ===
            for (int i = 0; i < actionLimits[4] && taskDone[4]; i++) {
                Service.getInstance().sendAction(48, -1);
                try {
                    sleep(500L);
                } catch (Exception e) {
                }
            }
            taskDone[4] = false;

            // Feed pets of at least minLevel
            if (spareFlagW) {
                try {
                    // Goes through six pet slots. Any exception ends the pass for the slots that
                    // remain.
                    for (int i = 0; i < 6; i++) {
                        Pet myPet;
                        if ((myPet = PetManager.getInstance().pets[i]) != null) {
                            if (myPet.feedAmount <= 0 && myPet.level >= minLevel) {
                                // feedAmount is set locally before the request so later passes
                                // skip this pet until the value drops again.
                                PetManager.getInstance().pets[i].feedAmount = autoAmount;
                                Service.getInstance().feedPet(myPet.id, autoAmount);
                                try {
                                    sleep(800L);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Actions on other players in the map
            if (taskEnabled[1] || taskEnabled[2]) {
                // Each other avatar without a dot in its name gets action 55 and/or 56, with 1 s
                // after each action and 500 ms per avatar.
                for (int i = 0; i < GameScene.actors.size(); i++) {
                    Actor entity;
                    Avatar avatar;
                    if ((entity = (Actor) GameScene.actors.elementAt(i)).type != 0) {
                        continue;
                    }
                    if ((avatar = (Avatar) entity).name.indexOf(Account.getInstance().character.name) != -1) {
                        continue;
                    }
                    if (taskEnabled[1] && avatar.name.indexOf(".") == -1) {
                        Service.getInstance().sendAction(55, avatar.id);
                        try {
                            sleep(1000L);
                        } catch (Exception e) {
                        }
                    }
                    if (taskEnabled[2] && avatar.name.indexOf(".") == -1) {
                        Service.getInstance().sendAction(56, avatar.id);
                        try {
                            sleep(1000L);
                        } catch (Exception e) {
                        }
                    }
                    try {
                        sleep(500L);
                    } catch (Exception e) {
                    }
                }
            }

            // Mid-Autumn event chat
            if (taskEnabled[0]) {
                // From any map but 0 or 11, the first pass goes to 11. A later pass moves from 11
                // to 0, and chats once mapId reads 0.
                if (GameScene.mapId != 0 && GameScene.mapId != 11) {
                    goToMap(11);
                    try {
                        sleep(2000L);
                    } catch (Exception e) {
                    }
                } else {
                    if (GameScene.mapId == 11) {
                        goToMap(0);
                        try {
                            sleep(2000L);
                        } catch (Exception e) {
                        }
                    }
                    if (GameScene.mapId == 0) {
                        GlobalService.getInstance().chat("trung thu vui ve");
                        try {
                            sleep(1000L);
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // Repeats action 46 on every pass while enabled, waiting delayTiny each time.
            if (taskEnabled[5]) {
                Service.getInstance().sendAction(46, -1);
                try {
                    sleep(delayTiny);
                } catch (Exception e) {
                }
            }

            // Energy is raised locally by 25 right away, so the next pass does not use another
            // item before the server updates the value.
            if (spareFlagC && GameScene.mapId != 17 && GameMidlet.status.energy < lowLevelLimit) {
                GameMidlet.status.energy += 25;
                GlobalService.getInstance().useItem((short) 5);
                try {
                    sleep(300L);
                } catch (Exception e) {
                }
            }

            if (spareFlagJ && GameMidlet.status.energy < lowLevelLimit) {
                Service.getInstance().sendAction(25, -1);
                try {
                    sleep(300L);
                } catch (Exception e) {
                }
            }

            if (spareFlagP) {
                GameScreen.autoAction();
                try {
                    sleep(2000L);
                } catch (Exception e) {
                }
            }

            // Look for the NPC in the current zone, else try the next zone or another map
            npcSearch:
            if (spareFlagR) {
                if (GameState.getInstance().loggedIn) {
                    for (int i = 0; i < GameScene.actors.size(); i++) {
                        Actor entity;
                        if ((entity = (Actor) GameScene.actors.elementAt(i)).type == 0) {
                            Avatar npc = (Avatar) entity;
                            String name = npc.name;
                            boolean found = false;
                            for (int k = 0; k < allowedTexts.length; k++) {
                                if (name.indexOf(allowedTexts[k]) != -1) {
                                    found = true;
                                    break;
                                }
                            }
                            // Names shorter than 2 characters count as found as well, the same
                            // rule findNpcId uses for "noname".
                            if (found || npc.name.length() < 2) {
                                if (System.currentTimeMillis() - lastNpcAlert > 30000L) {
                                    GameScreen.getInstance().addNotice("Đã tìm thấy NPC trong khu vực hiện tại.");
                                    lastNpcAlert = System.currentTimeMillis();
                                    lastActivity = System.currentTimeMillis();
                                }
                                if (stopFlag) {
                                    Service.getInstance().selectMenu(npc.id, (byte) 0, 0);
                                    try {
                                        sleep(delayNpc);
                                    } catch (Exception e) {
                                    }
                                }
                                break npcSearch;
                            }
                        }
                    }
                    // No match: sends a numbered zone chat and counts it, until the retries run
                    // out.
                    if (npcSearchCount <= maxRetries) {
                        GlobalService.getInstance().chat(new StringBuffer("k").append(npcSearchCount).toString());
                        npcSearchCount++;
                        lastNpcAlert = System.currentTimeMillis() - 29000L;
                    } else {
                        // When the retries run out, moves to a random map only if noFlag is zero,
                        // then starts the next round at retryReset.
                        if (noFlag == 0) {
                            goToMap(mapIds[this.random.nextInt(mapIds.length)]);
                        }
                        npcSearchCount = retryReset;
                    }
                } else {
                    // Logged out: keeps reconnecting, logging in and sending command 9, then
                    // changes to a random map, until loggedIn is true again.
                    while (!GameState.getInstance().loggedIn) {
                        try {
                            sleep(2000L);
                        } catch (Exception e) {
                        }
                        GameScreen.reconnect();
                        try {
                            sleep(5000L);
                        } catch (Exception e) {
                        }
                        Account.getInstance().login();
                        Service.getInstance().sendCommand(9);
                        GameCanvas.showInfo("Xin chờ giây lát...");
                        try {
                            sleep(3000L);
                        } catch (Exception e) {
                        }
                        GlobalService.getInstance().changeMap(mapIds[this.random.nextInt(mapIds.length)], -1);
                    }
                }
                try {
                    sleep(delayMedium);
                } catch (Exception e) {
                }
            }

            // Minimum gap between passes of the main loop.
            try {
                sleep(100L);
            } catch (Exception e) {
            }
        }
    }

    // ---- Navigate to a map ----

    public static void goToMap(int mapId) {
        try {
            GameCanvas.closeDialogs();
            GameScreen.clearFocus();
            GameScene.selectedIndex = -1;
            GlobalService.getInstance().changeMap(mapId, -1);
            try {
                sleep(2000L);
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sleep that swallows interruption, for callers outside the thread.
     */
    public static void sleepFor(long duration) {
        try {
            sleep(duration);
        } catch (Exception e) {
        }
    }

    // ---- Process incoming NPC/server messages ----

    public static void handleServerMessage(String msg) {
        // Any of these phrases resets every task by replacing both arrays, which also stops
        // batches already running in the main loop.
        if (msg.indexOf("Bạn không đủ") != -1 || msg.indexOf("Bạn cần") != -1
                || msg.indexOf("Bạn đã hết") != -1 || msg.indexOf("Bạn đã nhận") != -1
                || msg.indexOf("Bạn phải có") != -1) {
            taskEnabled = new boolean[8];
            taskDone = new boolean[8];
        }

        // Counts a correct quiz answer only on map 58 and refreshes lastActivity so the top bar
        // shows.
        if (msg.indexOf("mừng bạn đã") != -1 && GameScene.mapId == 58) {
            correctAnswers++;
            GameScreen.getInstance().addNotice(new StringBuffer("Đã trả lời đúng ").append(correctAnswers).append(" câu.").toString());
            lastActivity = System.currentTimeMillis();
        }

        if (msg.indexOf("Đã hết giờ đặt cược") != -1
                || spareFlagH && msg.indexOf("yên tĩnh") != -1) {
            return;
        }

        // Only while autoModeOn is set is the error handed to AutoTrade and kept out of the log.
        if (msg.indexOf("Có lỗi xảy ra") != -1) {
            if (autoModeOn) {
                AutoTrade.getInstance().retry();
                return;
            }
        }

        // Diamond/gem state handling
        if (msg.indexOf("Bạn phải có 3 viên kim cương xanh") != -1 && Utils.gemMode == 3
                || msg.indexOf("Bạn đã hết kim cương xanh") != -1 && Utils.gemMode == 5) {
            if (autoModeOn) {
                gemWaitFlag = 1;
                return;
            }
        }

        if ((msg.indexOf("Bạn đã hết ngọc") != -1 && Utils.gemMode == 5)
                || (msg.indexOf("Bạn phải có 3 viên kim cương hy vọng") != -1 && Utils.gemMode == 3)
                || (msg.indexOf("Bạn phải có 3 viên kim cương xanh") != -1 && Utils.gemMode == 2)
                || (msg.indexOf("Bạn đã hết kim cương xanh") != -1 && Utils.gemMode == 1)) {
            // Sets gemWaitFlag to 0 and shows a single confirm dialog. Its text is chosen by
            // gemMode, and modes other than 1, 4 and 5 get the default text.
            if (autoModeOn) {
                gemWaitFlag = 0;
                if (notifiedShop) return;

                if (Utils.gemMode == 1) {
                    ConfirmDialog.show("Vào lại!", "Đã bán hết kim cương xanh.\nBạn có muốn vào chơi tiếp không?", new MenuAction(59));
                } else if (Utils.gemMode == 4) {
                    ConfirmDialog.show("Vào lại!", "Đã bán hết ngọc huyền bí.\nBạn có muốn vào chơi tiếp không?", new MenuAction(59));
                } else if (Utils.gemMode == 5) {
                    ConfirmDialog.show("Vào lại!", "Đã bán hết K.C.X và N.H.B.\nBạn có muốn vào chơi tiếp không?", new MenuAction(59));
                } else {
                    ConfirmDialog.show("Vào lại!", "Đã ghép kim cương.\nBạn có muốn vào chơi tiếp không?", new MenuAction(59));
                }
                notifiedShop = true;
                return;
            }
        }

        if (msg.indexOf("Hàng trong kho") != -1) {
            if (autoModeOn) return;
        }

        if (msg.indexOf("Bạn không còn cá") != -1) {
            if (FishingScreen.autoActive) return;
        }

        if (msg.indexOf("Bạn cần thuốc") != -1) {
            spareFlagT = false;
            spareFlagS = false;
        }

        // Every message that reaches this point is logged and releases the farming lock.
        MessageLog.add(msg);
        spareFlagL = false;
    }

    // ---- Bad word filter ----

    public final boolean containsBadWord(String text) {
        if (!translateFlag) return false;
        StringBuffer sb = new StringBuffer();

        // Lowercase conversion
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            char lower = ch;
            int idx = -1;
            for (int k = 0; k < this.upperChars.length; k++) {
                if (ch == this.upperChars[k]) idx = k;
            }
            if (idx != -1) lower = this.lowerChars[idx];
            sb.append(lower);
        }
        String normalized = sb.toString();

        // Build combined keyword list
        new WordFilter(-1);
        String[] allKeywords = new String[WordFilter.badWords.length + WordFilter.extraWords.length];
        for (int i = 0; i < WordFilter.badWords.length; i++) allKeywords[i] = WordFilter.badWords[i];
        for (int i = 0; i < WordFilter.extraWords.length; i++) allKeywords[WordFilter.badWords.length + i] = WordFilter.extraWords[i];

        int matches = 0;
        for (int i = 0; i < allKeywords.length; i++) {
            if (normalized.indexOf(allKeywords[i]) != -1) matches++;
        }
        return matches != 0;
    }

    public static String statusText(boolean on) {
        // Both strings end with a space so a feature name can follow directly.
        return on ? "Đã kích hoạt " : "Đã vô hiệu hóa ";
    }

    public static void showMessage(String msg) {
        GameCanvas.showInfo(msg);
    }

    public static void handleZombie(String msg) {
        // On the zombie message, slots 3 and 4 of taskEnabled each send their own action.
        if (msg.indexOf("Bạn đã bị biến thành zombie") != -1) {
            if (taskEnabled[3]) Service.getInstance().sendAction(57, -1);
            if (taskEnabled[4]) Service.getInstance().sendAction(58, -1);
        }
    }

    public static void onIdle() {
    }

    // ---- Quiz mode ----

    public final boolean answerQuiz(String text) {
        if (!enabledFlag) return false;
        for (int i = 0; i < this.keywords.length; i++) {
            if (text.indexOf(this.keywords[i]) != -1) {
                Service.getInstance().selectMenuText(6, (byte) 0, this.replies[i]);
                quizPending = false;
                return true;
            }
        }
        Service.getInstance().selectMenuText(6, (byte) 0, " ");
        quizPending = false;
        return true;
    }

    /**
     * Marks a quiz as pending when the start notice comes from the context containing
     * bac.thay.phu.thuy.
     */
    public static void checkNotice(String context, String notice) {
        if (!enabledFlag) return;
        if (context.indexOf("bac.thay.phu.thuy") != -1 && notice.indexOf("chơi bắt đầu") != -1) {
            quizPending = true;
        }
    }

    public static void resetQuiz() {
        if (!enabledFlag) return;
        // Only on map 58: selects slots 4 through 9 (six calls) and clears the pending flag.
        if (quizPending && GameScene.mapId == 58) {
            for (int i = 4; i < 10; i++) {
                Service.getInstance().selectSlot((short) i);
            }
            quizPending = false;
        }
    }

    // ---- Helpers ----

    private String readAsset(String path) {
        try {
            InputStream in = this.getClass().getResourceAsStream(path);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                buf.write(b);
            }
            in.close();
            return new String(buf.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the text between the first open tag and the first close tag; "[sion]1[/sion]" gives
     * "1". A missing tag makes substring throw, and run() catches that.
     */
    private static String extractTag(String input, String tag) {
        String open = new StringBuffer("[").append(tag).append("]").toString();
        String close = new StringBuffer("[/").append(tag).append("]").toString();
        return input.substring(input.indexOf(open) + open.length(), input.indexOf(close));
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    // ---- Background image drawing ----

    public static void drawTopBar(Graphics g) {
        // Tiles the 20-pixel image across the top, 12 times on a 240-pixel screen. It draws only
        // within 2 s of lastActivity.
        if (System.currentTimeMillis() - lastActivity > 2000L) return;
        int tileW = 20;
        int tiles = GameCanvas.width / tileW;
        for (int i = 0; i < tiles; i++) {
            g.drawImage(background, i * tileW, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    // ---- HTTP fetch ----

    private static String httpGet(String url) {
        try {
            HttpConnection conn;
            if ((conn = (HttpConnection) Connector.open(url)).getResponseCode() != HttpConnection.HTTP_OK) {
                throw new Exception("[error]");
            }
            InputStream in = conn.openInputStream();
            StringBuffer buf = new StringBuffer();
            int ch;
            while ((ch = in.read()) != -1) {
                buf.append((char) ch);
            }
            String result = new String(buf.toString().getBytes("ISO-8859-1"), "UTF-8");
            in.close();
            conn.close();
            return result;
        } catch (Exception e) {
            return e.toString();
        }
    }

    // ---- Auto farm: water, harvest, hand in pumpkins ----

    public static void runAutoFish() {
        if (spareFlagK) {
            try {
                sleep(1000L);
            } catch (Exception e) {
            }

            Service.getInstance().sendCommand(8);

            if (!waitForMap(-1)) {
                Scheduler.getInstance().next();
                return;
            }

            try {
                sleep(1000L);
            } catch (Exception e) {
            }

            // Only when the scene reports map -1 after the wait does the routine go on; any other
            // map ends it without calling Scheduler next.
            if (GameScene.mapId == -1) {
                Service.getInstance().sendCommand(9);

                long startWait = System.currentTimeMillis();
                do {
                    try {
                        sleep(100L);
                    } catch (Exception e) {
                    }
                    if (GameScene.mapId == 11) {
                        try {
                            sleep(2000L);
                        } catch (Exception e) {
                        }

                        // Creates the AutoBot instance first if none exists yet.
                        getInstance();
                        goToMap(0);

                        try {
                            sleep(2000L);
                        } catch (Exception e) {
                        }

                        if (waitForMap(0)) {
                            GameCanvas.showInfo("T\u01B0\u1edbi n\u01B0\u1edbc...");
                            try {
                                sleep(1000L);
                            } catch (Exception e) {
                            }

                            // Both ids are looked up once on map 0 and are -1 if the NPC is not
                            // there.
                            int phuThuyId = findNpcId("phu.thuy");
                            int nonameId = findNpcId("noname");
                            // The lock is set before each menu call so waitForLock can see the
                            // server's reply clear it.
                            spareFlagL = true;
                            Service.getInstance().selectMenu(nonameId, (byte) 0, 0);

                            if (!waitForLock()) {
                                Scheduler.getInstance().next();
                                return;
                            }

                            GameCanvas.showInfo("Thu ho\u1ea1ch...");
                            try {
                                sleep(200L);
                            } catch (Exception e) {
                            }

                            spareFlagL = true;
                            Service.getInstance().selectMenu(nonameId, (byte) 0, 2);

                            if (!waitForLock()) {
                                Scheduler.getInstance().next();
                                return;
                            }

                            GameCanvas.showInfo("G\u00F3p b\u00ED...");
                            try {
                                sleep(200L);
                            } catch (Exception e) {
                            }

                            spareFlagL = true;
                            Service.getInstance().selectMenu(phuThuyId, (byte) 0, 0);

                            if (!waitForLock()) {
                                Scheduler.getInstance().next();
                                return;
                            }

                            try {
                                sleep(1000L);
                            } catch (Exception e) {
                            }

                            Service.getInstance().sendCommand(8);

                            if (!waitForMap(-1)) {
                                Scheduler.getInstance().next();
                                return;
                            }

                            try {
                                sleep(1000L);
                            } catch (Exception e) {
                            }

                            // Sends command 10 only when the scene reports map -1 after that wait;
                            // otherwise the routine ends here.
                            if (GameScene.mapId == -1) {
                                Service.getInstance().sendCommand(10);
                                if (!waitForMap(25)) {
                                    Scheduler.getInstance().next();
                                }
                            }
                            return;
                        }
                    }
                } while (System.currentTimeMillis() - startWait < 30000L);
                Scheduler.getInstance().next();
            }
        }
    }

    /**
     * Returns true at once if already on the expected map; otherwise it polls every 100 ms and
     * returns false after 30 s.
     */
    private static boolean waitForMap(int expected) {
        if (GameScene.mapId != expected) {
            long start = System.currentTimeMillis();
            do {
                try {
                    sleep(100L);
                } catch (Exception e) {
                }
                if (GameScene.mapId == expected) return true;
            } while (System.currentTimeMillis() - start < 30000L);
            return false;
        }
        return true;
    }

    /**
     * Returns true at once if the lock is already clear; otherwise it polls every 100 ms until
     * handleServerMessage clears it, and returns false after 30 s.
     */
    private static boolean waitForLock() {
        if (spareFlagL) {
            long start = System.currentTimeMillis();
            do {
                try {
                    sleep(100L);
                } catch (Exception e) {
                }
                if (!spareFlagL) return true;
            } while (System.currentTimeMillis() - start < 30000L);
            return false;
        }
        return true;
    }

    /**
     * Returns the id of the first matching avatar in actor order, or -1. The special name "noname"
     * matches names shorter than 2 characters.
     */
    private static int findNpcId(String name) {
        for (int i = 0; i < GameScene.actors.size(); i++) {
            Actor entity;
            Avatar npc;
            if ((entity = (Actor) GameScene.actors.elementAt(i)).type == 0) {
                if ((npc = (Avatar) entity).name.indexOf(name) != -1
                        || (name.equals("noname") && npc.name.length() < 2)) {
                    return npc.id;
                }
            }
        }
        return -1;
    }

    // ---- Incoming chat messages ----

    public static boolean shouldAllow(String username) {
        // A name holding an unblock text is allowed even if it also holds a blocked text; a name
        // holding neither is allowed.
        for (int i = 0; i < unblockTexts.length; i++) {
            if (username.indexOf(unblockTexts[i]) != -1) return true;
        }
        for (int i = 0; i < blockTexts.length; i++) {
            if (username.indexOf(blockTexts[i]) != -1) return false;
        }
        return true;
    }

    public static void onPacket(Message packet) {
        try {
            // Only packets with command -6 are handled. The fields are read in order: id, title,
            // then the text, which is filtered.
            if (packet.command != -6) return;
            messageId = packet.reader.readInt();
            messageTitle = packet.reader.readUTF();
            // messageText is stored before the filter, so a rejected message still replaces the
            // last text.
            if (!shouldAllow(messageText = packet.reader.readUTF())) return;
            Scheduler.getInstance();
            // Count as unread unless the chat screen is showing
            if (GameCanvas.currentScreen != ChatScreen.getInstance()) {
                Notifications.unreadCount++;
            }
            ChatScreen.getInstance().addMessage(messageId, messageTitle, messageText);
        } catch (Exception e) {
        }
    }

    public static boolean isReady() {
        // Ready means logged in, going by the same GameState flag run() checks.
        return GameState.getInstance().loggedIn;
    }

    public static void onStop() {
    }
}
