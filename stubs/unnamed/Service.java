package unnamed;

/**
 * Stand-in for the game client's request sender: prints each request, and gives the
 * game server's plain answers (map changes, a message for a menu choice).
 */
public class Service {

    private static Service instance;

    public static Service getInstance() {
        if (instance == null) instance = new Service();
        return instance;
    }

    public void sendAction(int action, int target) {
        System.out.println("sendAction " + action + " " + target);
    }

    public void selectMenu(int npcId, byte menu, int option) {
        System.out.println("selectMenu " + npcId + " " + menu + " " + option);
        AutoBot.handleServerMessage("Chọn " + option + " của " + npcId);
    }

    public void feedPet(int petId, int amount) {
        System.out.println("feedPet " + petId + " " + amount);
    }

    // 8 leaves the map, 9 goes home, 10 goes back to the farm
    public void sendCommand(int command) {
        System.out.println("sendCommand " + command);
        if (command == 8) GameScene.mapId = -1;
        if (command == 9) GameScene.mapId = 11;
        if (command == 10) GameScene.mapId = 25;
    }

    public void selectMenuText(int menu, byte option, String text) {
        System.out.println("selectMenuText " + menu + " " + option + " " + text);
    }

    public void selectSlot(short slot) {
        System.out.println("selectSlot " + slot);
    }
}
