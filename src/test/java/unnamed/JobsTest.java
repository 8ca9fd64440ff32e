package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import main.GameMidlet;

/**
 * The jobs done through the bot's hooks and its running thread, logged in.
 */
public class JobsTest {

    /**
     * Id 2 is the id expected in outputs such as "sendAction 60 2" and "interact 2 102".
     */
    static Avatar friend = new Avatar(2, "ban");

    @BeforeClass
    public static void logIn() {
        GameState.getInstance().loggedIn = true;
        AutoBot.getInstance();
        // A short medium delay keeps the background jobs well inside waitFor's 20 s limit and the
        // 300 ms sleeps used below.
        AutoBot.delayMedium = 100L;
    }

    @Before
    public void clearScene() {
        GameScene.actors.removeAllElements();
        GameScene.actors.addElement(Account.getInstance().character);
        GameScene.actors.addElement(friend);
        GameScene.mapId = 5;
        GameScreen.focusedCharacter = friend;
        // Clearing here means Printed.text holds only this test's output, which the exact-text
        // assertions rely on.
        Printed.clear();
    }

    @Test
    public void raceFromMenuJoinsThenClosesScreen() {
        // The race needs one of item 1 and one of item 150; the player holds 3 and 1, so both
        // needs are met and race 1 is joined.
        GameData.races.addElement(new Race(new int[]{1, 150}, new int[]{1, 1}));
        Player.items.addElement(new Item(1, 3));
        Player.items.addElement(new Item(150, 1));
        Player.raceId = 1;
        Vector menu = new Vector();
        AutoBot.addMenuItems(menu);
        MenuItem item = (MenuItem) menu.elementAt(0);
        assertEquals("Auto đua Pet", item.label);
        item.action.perform();
        // endsWith lets other lines come before the join.
        assertTrue(Printed.text().endsWith("join 1\nRaceScreen.close\n"));

        // Still cooling down: the screen closes, nothing is sent
        Printed.clear();
        // With a cooldown left, the race screen still closes but no join is sent.
        Player.raceCooldown = 5;
        item.action.perform();
        assertEquals("RaceScreen.close\n", Printed.text());

        Printed.clear();
        // With no race id, nothing is printed, not even the close.
        Player.raceId = 0;
        item.action.perform();
        assertEquals("", Printed.text());
    }

    @Test
    public void actionsOnOtherPlayersStopAtTheirLimit() throws Exception {
        // Actors are now 1 (own), 2, 3 named npc.x, and 4; only 2 and 4 are expected to get action
        // 60.
        GameScene.actors.addElement(new Avatar(3, "npc.x"));
        GameScene.actors.addElement(new Avatar(4, "ban2"));
        AutoBot.targetMode = 1;
        AutoBot.maxAttempts = 2;
        AutoBot.spareFlagD = true;
        // maxAttempts 2 gives two sends, after which the job clears spareFlagD; the 300 ms sleep
        // gives it time to do so.
        assertTrue(Printed.waitFor("sendAction 60 4"));
        Thread.sleep(300L);
        assertFalse(AutoBot.spareFlagD);
        assertEquals("sendAction 60 2\nsendAction 60 4\n", Printed.text());

        Printed.clear();
        // With target mode 2 the focused friend (id 2) gets interact 102, and spareFlagH is
        // cleared after attemptLimit 1.
        AutoBot.targetMode = 2;
        AutoBot.attemptLimit = 1;
        AutoBot.spareFlagH = true;
        assertTrue(Printed.waitFor("interact 2 102"));
        Thread.sleep(300L);
        assertFalse(AutoBot.spareFlagH);

        AutoBot.taskEnabled[2] = true;
        assertTrue(Printed.waitFor("sendAction 56 4"));
        AutoBot.taskEnabled[2] = false;
        assertTrue(Printed.text().indexOf("sendAction 56 2") != -1);
        // Action 56 is expected for 2 and 4 only, never for the npc-named actor 3 or the own
        // character 1.
        assertTrue(Printed.text().indexOf("56 3") == -1 && Printed.text().indexOf("56 1") == -1);
    }

    @Test(timeout = 20000L)
    public void repeatedActionsRunTheirCounts() throws Exception {
        // Slots 0 to 4 ask for 1, 2, 1, 1, 1 runs, matching the counts asserted below, so action
        // 52 is sent twice.
        AutoBot.actionLimits = new int[]{1, 2, 1, 1, 1, 0, 0, 0};
        // Each taskDone flag is expected to drop back to false once its job finishes; the loop
        // waits for all five, bounded by the 20 s timeout.
        for (int i = 4; i >= 0; i--) AutoBot.taskDone[i] = true;
        for (int i = 0; i < 5; i++) {
            while (AutoBot.taskDone[i]) Thread.sleep(50L);
        }
        assertEquals(1, Printed.count("sendAction 71 2"));
        assertEquals(2, Printed.count("sendAction 52 -1"));
        assertEquals(1, Printed.count("selectMenu 2000000097 0 1"));
        assertEquals(1, Printed.count("sendAction 53 -1"));
        assertEquals(1, Printed.count("sendAction 48 -1"));

        AutoBot.taskEnabled[5] = true;
        assertTrue(Printed.waitFor("sendAction 46 -1"));
        AutoBot.taskEnabled[5] = false;
    }

    @Test
    public void feedsUsedUpPetsOfMinLevel() throws Exception {
        // Pet 9 (level 5, nothing left to eat) is the only one expected to be fed; pet 7 is level
        // 3 and pet 8 still has 10.
        Pet[] pets = PetManager.getInstance().pets;
        pets[0] = new Pet(7, 3, 0);
        pets[1] = new Pet(8, 6, 10);
        pets[2] = new Pet(9, 5, 0);
        AutoBot.spareFlagW = true;
        assertTrue(Printed.waitFor("feedPet 9 2000"));
        Thread.sleep(300L);
        AutoBot.spareFlagW = false;
        assertEquals("feedPet 9 2000\n", Printed.text());
        assertEquals(2000, pets[2].feedAmount);
    }

    @Test
    public void festivalChatGoesToMap11ThenMap0() throws Exception {
        AutoBot.taskEnabled[0] = true;
        assertTrue(Printed.waitFor("chat trung thu vui ve"));
        AutoBot.taskEnabled[0] = false;
        String text = Printed.text();
        // The chat is expected after a change to map 11 that comes before the change to map 0.
        assertTrue(text.indexOf("changeMap 11 -1") < text.indexOf("changeMap 0 -1"));
    }

    @Test
    public void lowEnergyUsesItemOrSendsAction() throws Exception {
        GameMidlet.status.energy = 0;
        AutoBot.spareFlagC = true;
        assertTrue(Printed.waitFor("useItem 5"));
        Thread.sleep(300L);
        AutoBot.spareFlagC = false;
        assertEquals(25, GameMidlet.status.energy);
        assertEquals(1, Printed.count("useItem 5"));

        // Not on map 17
        GameMidlet.status.energy = 0;
        // On map 17 with spareFlagJ set, action 25 is sent instead and energy stays 0.
        GameScene.mapId = 17;
        AutoBot.spareFlagC = true;
        AutoBot.spareFlagJ = true;
        assertTrue(Printed.waitFor("sendAction 25 -1"));
        AutoBot.spareFlagC = false;
        AutoBot.spareFlagJ = false;
        assertEquals(0, GameMidlet.status.energy);
    }

    @Test
    public void autoActionEveryTwoSeconds() throws Exception {
        AutoBot.spareFlagP = true;
        assertTrue(Printed.waitFor("autoAction"));
        AutoBot.spareFlagP = false;
    }

    @Test
    public void npcSearchChatsZonesThenMovesThenFindsNpc() throws Exception {
        AutoBot.maxRetries = 1;
        AutoBot.npcSearchCount = 0;
        AutoBot.spareFlagR = true;
        assertTrue(Printed.waitFor("changeMap"));
        // The search is expected to chat twice, close dialogs, then change map.
        assertTrue(Printed.text().startsWith("chat k0\nchat k1\ncloseDialogs\nchangeMap"));

        AutoBot.stopFlag = true;
        // stopFlag plus an NPC of that name on the map makes the bot select its menu repeatedly,
        // without adding the found notice.
        GameScene.actors.addElement(new Avatar(9, "than.tinh.yeu"));
        assertTrue(Printed.waitFor("selectMenu 9 0 0"));
        Printed.clear();
        assertTrue(Printed.waitFor("selectMenu 9 0 0"));
        assertEquals(0, Printed.count("addNotice Đã tìm thấy NPC trong khu vực hiện tại."));

        // Logged out: reconnects and logs in
        GameState.getInstance().loggedIn = false;
        assertTrue(Printed.waitFor("reconnect\nlogin\nsendCommand 9\nshowInfo Xin chờ giây lát...\nchangeMap"));
        AutoBot.spareFlagR = false;
        AutoBot.stopFlag = false;
        Thread.sleep(300L);
        assertTrue(GameState.getInstance().loggedIn);
    }

    @Test
    public void quizPicksSlotsAndAnswersByKeyword() throws Exception {
        AutoBot bot = AutoBot.getInstance();
        // Until enabledFlag is set, no answer is given, and checkNotice must print nothing, or the
        // startsWith check below fails.
        assertFalse(bot.answerQuiz("thủ đô"));
        AutoBot.checkNotice("bac.thay.phu.thuy", "Trò chơi bắt đầu");

        AutoBot.enabledFlag = true;
        GameScene.mapId = 58;
        AutoBot.checkNotice("bac.thay.phu.thuy", "Trò chơi bắt đầu");
        // On map 58 the slots are expected to be chosen from 4 up to 9.
        assertTrue(Printed.waitFor("selectSlot 9"));
        assertTrue(Printed.text().startsWith("selectSlot 4\n"));

        Printed.clear();
        assertTrue(bot.answerQuiz("Câu 1: thủ đô của nước ta?"));
        assertTrue(bot.answerQuiz("Câu 2: ?"));
        // The keyword gives its answer; a question with no known keyword still sends an answer, a
        // single space.
        assertEquals("selectMenuText 6 0 Hà Nội\nselectMenuText 6 0  \n", Printed.text());

        AutoBot.handleServerMessage("Chúc mừng bạn đã trả lời đúng");
        AutoBot.enabledFlag = false;
        assertTrue(Printed.waitFor("addNotice Đã trả lời đúng 1 câu."));
    }

    @Test
    public void serverMessagesByKind() {
        AutoBot.taskEnabled[6] = true;
        AutoBot.spareFlagL = true;
        // Lacking xu turns off task 6 and spareFlagL, and the message is logged.
        AutoBot.handleServerMessage("Bạn không đủ xu");
        assertFalse(AutoBot.taskEnabled[6] || AutoBot.spareFlagL);
        assertEquals("MessageLog Bạn không đủ xu\n", Printed.text());

        AutoBot.autoModeOn = true;
        Printed.clear();
        AutoBot.handleServerMessage("Có lỗi xảy ra");
        // With auto mode on, an error message makes AutoTrade retry.
        assertEquals("AutoTrade.retry\n", Printed.text());

        Utils.gemMode = 3;
        AutoBot.handleServerMessage("Bạn phải có 3 viên kim cương xanh");
        // Gem mode 3 and a need for three gems set the wait flag to 1.
        assertEquals(1, AutoBot.gemWaitFlag);

        Utils.gemMode = 1;
        Printed.clear();
        AutoBot.handleServerMessage("Bạn đã hết kim cương xanh");
        AutoBot.handleServerMessage("Bạn đã hết kim cương xanh");
        // In gem mode 1, the sold-out message resets the wait flag.
        assertEquals(0, AutoBot.gemWaitFlag);
        assertEquals(1, Printed.count("ConfirmDialog Vào lại! Đã bán hết kim cương xanh."));
        AutoBot.autoModeOn = false;

        AutoBot.spareFlagT = true;
        AutoBot.handleServerMessage("Bạn cần thuốc");
        // A potion message clears spareFlagT.
        assertFalse(AutoBot.spareFlagT);
    }

    @Test
    public void zombieSendsItsActions() {
        AutoBot.taskEnabled[3] = true;
        AutoBot.taskEnabled[4] = true;
        AutoBot.handleZombie("Bạn đã bị biến thành zombie");
        AutoBot.taskEnabled[3] = false;
        AutoBot.taskEnabled[4] = false;
        // Tasks 3 and 4 send 57 then 58, in that order.
        assertEquals("sendAction 57 -1\nsendAction 58 -1\n", Printed.text());
    }

    @Test
    public void badWordsFoundInLowercasedText() {
        AutoBot bot = AutoBot.getInstance();
        assertFalse(bot.containsBadWord("Thang NGU"));
        AutoBot.translateFlag = true;
        // Words are checked only with translateFlag on, and case does not matter.
        assertTrue(bot.containsBadWord("Thang NGU"));
        assertTrue(bot.containsBadWord("LUA DAO"));
        assertFalse(bot.containsBadWord("Xin chao"));
        AutoBot.translateFlag = false;
    }

    @Test
    public void farmWatersHarvestsAndHandsIn() {
        GameScene.actors.addElement(new Avatar(20, ""));
        GameScene.actors.addElement(new Avatar(21, "phu.thuy"));
        AutoBot.runAutoFish();
        // Without spareFlagK, the farm run does nothing.
        assertEquals("", Printed.text());

        AutoBot.spareFlagK = true;
        AutoBot.runAutoFish();
        AutoBot.spareFlagK = false;
        assertEquals(25, GameScene.mapId);
        assertEquals("sendCommand 8\nsendCommand 9\ncloseDialogs\nchangeMap 0 -1\nshowInfo Tưới nước...\n"
                + "selectMenu 20 0 0\nMessageLog Chọn 0 của 20\nshowInfo Thu hoạch...\n"
                + "selectMenu 20 0 2\nMessageLog Chọn 2 của 20\nshowInfo Góp bí...\n"
                + "selectMenu 21 0 0\nMessageLog Chọn 0 của 21\nsendCommand 8\nsendCommand 10\n", Printed.text());
    }

    @Test
    public void incomingChatGoesToChatScreenUnlessBlocked() throws Exception {
        Notifications.unreadCount = 0;
        AutoBot.onPacket(PortalTest.chat("xin chao"));
        GameCanvas.currentScreen = ChatScreen.getInstance();
        AutoBot.onPacket(PortalTest.chat("lai day"));
        GameCanvas.currentScreen = null;
        AutoBot.onPacket(PortalTest.chat("vao www.abc.com"));
        // The link message is expected to be dropped; only the message that arrives while the chat
        // screen is not shown raises unreadCount.
        assertEquals("addMessage 5 ban xin chao\naddMessage 5 ban lai day\n", Printed.text());
        assertEquals(1, Notifications.unreadCount);
    }

    @Test
    public void goToMapClosesDialogsAndDropsFocus() {
        AutoBot.goToMap(3);
        assertNull(GameScreen.focusedCharacter);
        assertEquals(-1, GameScene.selectedIndex);
        assertEquals(3, GameScene.mapId);
        // Going to a map drops the focus, resets selectedIndex to -1, and closes dialogs before
        // the change.
        assertEquals("closeDialogs\nchangeMap 3 -1\n", Printed.text());
    }

    @Test
    public void smallCalls() {
        assertEquals("Đã kích hoạt ", AutoBot.statusText(true));
        assertEquals("Đã vô hiệu hóa ", AutoBot.statusText(false));
        AutoBot.showMessage("xin chao");
        assertEquals("showInfo xin chao\n", Printed.text());
        long start = AutoBot.now();
        AutoBot.sleepFor(50L);
        assertTrue(System.currentTimeMillis() - start >= 50L);
        // isReady is expected true in this logged-in setup.
        assertTrue(AutoBot.isReady());
    }
}
