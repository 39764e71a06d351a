/*
 * Defines the fixed story quests, each holding a title, narrative text, numeric reward,
 * victory-point flag, rank, loot bonus coefficient, loot-generation flag, main event and an
 * ordered map of objectives keyed by objective id. The twelve constants are grouped into three
 * tiers of four through static arrays served by getQuestTier. getQuestInstance wraps a constant in
 * a new Quest, while getRandomQuestInstance builds a kill quest from random champions without
 * using any constant. Several fields have setters, so changing them alters that enum constant for
 * every caller sharing it.
 */
package Enum;

import Entity.QuestObjective;

import Interaction.Quest;

import Item.AbstractItem;

import Manager.AbstractItemManager;

import com.jme3.math.FastMath;

import java.util.LinkedHashMap;

public enum QuestEnum {
	/**
	 * Arguments follow the constructor order: title, text, numeric reward (1500), victory point
	 * (false), rank (ORANGE), loot bonus (0), loot generation needed (true), main event (dead),
	 * then the objectives in the order they should be indexed.
	 */
	Bash1("Fallen must die !", "What a relief to see you, stranger. We have heard much about the Chosen since the cataclysm and we despaired to see one in Fort Merals. My warriors have done their best to fight these creatures returned from the dead but we suffered heavy losses and our defense starts to weaken." + 
					"In the darkness of the temple there are demons that our blades are unable to kill. If what is said on the Chosen is true, you should succeed where we failed ! Fight them, and kill as many as you can !",
		1500, false, RankEnum.ORANGE, 0f, true, QuestEventEnum.dead,
		new QuestObjective("Kill all Fallen.", QuestEventEnum.dead, NpcEnum.Fallen, 0, 5, null, true)), // tier 1

	/**
	 * The Kill quests are the only constants with a victory point and a nonzero loot bonus (0.75).
	 * The text uses the line.separator property, so the break matches the running platform.
	 * Objectives are stored in argument order, so index 0 is the assassination and index 1 the
	 * parchment pickup, which uses the rescue event even though the main event is assasinate.
	 */
	Kill1("No salvation for the weak", "Andleig, the Master of the Council, heads the temple for decades. His wisdom and faith shone around him and exalted all of us. His power was so great that he could communicate with lost souls and with Nerhacte himself. Shortly before the Chaos awakens, many disciples reported strange stories about Andleig. Some said of him that he finally offered his own soul to the Chaos to get more power and eternal life. Within the Order we did not obviously believed. Andleig used some mysterious parchment which command to Chaos forces. You should search for the one that he always kept with him."
			+ System.getProperty("line.separator")
					+ "However, Andleig has not reappeared since the dead have invaded the temple and the Order begins to doubt."
					+ " Seek him. And if the rumors were true ... do the right thing.",
		150, true, RankEnum.RED, 0.75f, true, QuestEventEnum.assasinate,
			new QuestObjective("Search and kill the Master of the Council", QuestEventEnum.assasinate, NpcEnum.Andleig_Master_of_Council,  0, 1, null, true),
			new QuestObjective("Find the Ancient Parchment on Andleig's remains", QuestEventEnum.rescue, QuestItemEnum.Ancient_parchment,  0, 1, null, true)), // tier 1

	/**
	 * Each Rescue quest uses WHITE rank, skips loot generation and has its tier's largest numeric
	 * reward (2500, 3750, 5000).
	 */
	Rescue1("Treasures and mysteries", "When the Temple fell to the creatures of Chaos, I sent some of my men to rescue the priests and followers still inside. Unfortunately only a handful of them managed to reach the gates of the priory. There are surely survivors trapped in the darkness of the Temple. Find them and save as many souls as you can.",
		2500, false, RankEnum.WHITE, 0f, false, QuestEventEnum.rescue,
			new QuestObjective("Bring back the Sword of Justice", QuestEventEnum.rescue, QuestItemEnum.Sword_of_Justice,  0, 1, null, true)), // tier 1

	/**
	 * The Interact quests use duel as their main event and objective event, not interact.
	 */
	Interact1("Justice for a brother", "Theric is one of the bravest warrior I had privileged to know. This is a good man and Captain Ironside's brother. When the Chaos woke up and the first Chaos attacked us, Theric was the first to fight them. While his brother commanded the guard at the gates of the city, Theric led a group of soldiers in the Prayer Hall to help the priests. Many lives were saved ... But Theric did not return. Some soldiers who accompanied him say he gone mad and disappeared into the darkness."
				+ "You know what I expect from you if you cross his path.",
			1000, false, RankEnum.RED, 0f, true, QuestEventEnum.duel, 
			new QuestObjective("Find and kill Theric, the Knight.", QuestEventEnum.duel, NpcEnum.Knight_Theric,  0, 1, null, true)), // tier 1 
	
	//____________________________________________________TIER 2 QUESTS________________________________________

	
	Bash2("Don't care about phylacteries !", "You have justified your reputation, stranger. Now that the Halls of Prayers have returned safer, you have to go to the cemetery. We have closed access to the catacombs before the Chaos invade Fort Merals but the gates will not hold forever. You have to help us. My men have secured the entrance to the crypt but powerful liches roam the depths of the mountain. Get rid of them so that we can regain control of the catacombs.",
			2250, false, RankEnum.ORANGE,  0f, true, QuestEventEnum.dead, 
		new QuestObjective("Kill all Liches.", QuestEventEnum.dead, NpcEnum.Lich, 0, 5, null, true)), // tier2

	Kill2("A monster in the darkness", "There in the depths of the catacombs a monster that devours the souls of the living to increase his power, waiting patiently for being strong enough to destroy Fort Merals. No man (still alive and sane) will talk you about this creature but beware. Even if gods have breathed to you a bit of their power, it's against Chaos that you fight.",
		350, true, RankEnum.RED, 0.75f, true, QuestEventEnum.assasinate,
		new QuestObjective("Search and kill the Soul Eater", QuestEventEnum.assasinate, NpcEnum.Soul_Eater, 0, 1, null, true)), // tier 2

	/**
	 * Its first objective is the only one built with false as the final boolean, and the same
	 * quest item backs two objectives with different events: rescue to find it, then interact to
	 * celebrate.
	 */
	Rescue2("The Tomb of the Primus Paladin", "Come, I have a favor to ask. In those times of war and despair, I think it is more than ever necessary to prove to the gods that our faith remains immaculate and that the shadow of Chaos has not stifled our hearts."
				+ "The crypt of Fort Merals houses within its walls the tomb of Primus Paladin Heocle, "
				+ " who sacrificed his life at Rhianon's gates during the War of the Black Age."
				+ "Find Primus remains, and place them to the feet of his eternal glory. "
				+ "Then, pray that Gods grants you the strength to resist to the Chaos legion.",
		3750, false, RankEnum.WHITE, 0f, false, QuestEventEnum.rescue,
			new QuestObjective("Found Primus'Remains", QuestEventEnum.rescue, QuestItemEnum.Primus_Remains,  0, 1, null, false),
			new QuestObjective("Celebrate the glory of the Primus Paladin", QuestEventEnum.interact, QuestItemEnum.Primus_Remains,  0, 1, null, true)),

	Interact2("Evil with evil", "There are not only illustrious heroes who lie in crypts of Fort Merals. Unfortunately, some sepultures house the remains of warriors that we would prefer to forget... I think of Sir Rafa. He was one of the five princes of Silmeria and won many battles during the wars against the men of Nordj\u00e4ck. For a time, his fame exceeded the king's one. But one day, his warriors and him fell in an ambush in the northern mountains. It was a slaughter. There were few survivors that day, and when Sir Rafa returned to his camp, he was not the same. His anger and his thirst for revenge was so great that he killed all his men before being captured and killed by the king's soldiers. His remains are kept here in Fort Merals, and his name was banished from the history books. If Sir Rafa is walking again among the living, it makes no doubt his madness remained entire.",
			1500, false, RankEnum.RED,  0f, true, QuestEventEnum.duel, 
			new QuestObjective("Find and kill Sir Rafa in the Catacombs.", QuestEventEnum.duel, NpcEnum.Sir_Rafa,  0, 1, null, true)), // tier2
	
	//____________________________________________________TIER 3 QUESTS________________________________________

	
	Bash3("Watch out, Spiders !", "Fort Merals can't thank you enough for what you did ... but the war against the forces of Chaos is not over yet. The Sanctuary is threatened. This is a sacred place, built under the Halls of Prayer, which access is strictly prohibited. Few members of the Order are allowed to enter because it holds a secret as terrifying as powerful.You must protect this place and return the creatures found there in the bowels of the earth. But beware, it seems that the power of the Sanctuary has attracted formidable monsters.",
		3000, false, RankEnum.ORANGE,  0f, true, QuestEventEnum.dead, 
		new QuestObjective("Kill all Giant Spiders.", QuestEventEnum.dead, NpcEnum.Giant_Venom_Lurker, 0, 5, null, true)), // tier 3

	/**
	 * Three objectives are kept in this order, so a positional lookup at index 0 returns the
	 * parchment objective and index 2 returns the Avatar kill.
	 */
	Kill3("The death comes from below", "Have you noticed ? The Chaos seem organized, coordinated, like soldiers of an army. I realized that during their assault in the cemetery and since then I have not stopped thinking about something ... That keeps me from sleeping and gives me cold sweats. If those Chaos behave like soldiers, who their leader is and where hides he ? Unfortunately I am not strong enough to come down to the Sanctuary and check my theory by myself. You must lurk down to the Sanctuary and look for him. If you find something, destroy it without any hesitation. Maybe we hold the key to victory !",
		500, true, RankEnum.RED, 0.75f, true, QuestEventEnum.assasinate,
			new QuestObjective("Read the Ancient parchment in front of a Dark Golem", QuestEventEnum.rescue, QuestItemEnum.Shard_of_Power,  0, 1, null, true),
			new QuestObjective("Enhanced the Crystal with the Shard of Power", QuestEventEnum.interact, QuestItemEnum.Shard_of_Power,  0, 1, null, true),
			new QuestObjective("Destroy the Avatar of Chaos", QuestEventEnum.assasinate, NpcEnum.Avatar_of_Chaos,  0, 1, null, true)), // tier 3

	/**
	 * With a reward of 5000, this is the largest numeric reward among the constants.
	 */
	Rescue3("Protect the faith, seal the Evil", "Among all the relics preserved in the Sanctuary, the most important is without any doubt the Seal of Enaren. Forged centuries ago by the first priests of the Order, this artifact contains a powerful blessing that could help us push the Chaos out of the temple."
			+ System.getProperty("line.separator")
			+ "The seal certainly lies in one of the chests of the Sanctuary. "
			+ "You must find it and bring it back. You are the only one who "
			+ "can do it. The fate of Fort Merals depends on it...",
		5000, false, RankEnum.WHITE, 0f, false, QuestEventEnum.rescue,
			new QuestObjective("Bring back the Seal of Enaren.", QuestEventEnum.rescue, QuestItemEnum.The_Seal_of_Enaren,  0, 1, null, true)), // tier 3

	Interact3("Asa the Silent", "The Sanctuary is a very special place. At the time, the Order wanted to create a second access to the temple of Nimde located on the heights of the cliff. But during construction, some miners fell into a gigantic cavity bathed in blue light. This is how the Order discovered the Crystal."
		+ System.getProperty("line.separator") 
			+ "Therefore, the idea of \u200b\u200bjoining the temple of Nimde was abandoned "
			+ "and the construction of Fort Merals was launched. Once the Sanctuary finished, "
			+ "the miners were all murdered by the Executors of the Order and the secret "
			+ "was kept by Asa, a priestess of Nerhacte who made a vow of silence. "
			+ "She alone knew existence of the crystal and she ensured that no one penetrate in the Sanctuary."
			+ System.getProperty("line.separator")
			+ "If the Chaos took her soul, we must fear for the safety of secrets she protected. "
			+ "Make sure for her silence, once and for all.",
			2000, false, RankEnum.RED, 0f, true, QuestEventEnum.duel, 
		new QuestObjective("Destroy the creature called Asa The Silent", QuestEventEnum.duel, NpcEnum.Asa_the_Silent, 0, 1, null, true)); // tier 3

	/**
	 * The insertion order of the LinkedHashMap is what makes getQuestEvent(int) positional, and it
	 * follows the order in which objectives were passed to the constructor.
	 */
	private LinkedHashMap<String,QuestObjective> events = new LinkedHashMap<>();
	
	private final String text;
	private final String title;	
	/**
	 * Always null after construction; only setLoot gives it a value, and that value stays on the
	 * shared constant.
	 */
	private AbstractItem loot;
	private boolean needGenLoot;
	private int numericReward;
	private boolean victoryPoint;
	private RankEnum rank;
	/**
	 * Returned unchanged by getLootCoefBonus; the constants use only 0 or 0.75.
	 */
	private float lootCoefBonus;
	
	/**
	 * Each tier array lists Bash, Kill, Interact, Rescue, which differs from the declaration order
	 * (Rescue before Interact), so an index into these arrays does not match ordinal().
	 */
	private static QuestEnum[] questTier1 = new QuestEnum[] {QuestEnum.Bash1, QuestEnum.Kill1, QuestEnum.Interact1, QuestEnum.Rescue1};
	private static QuestEnum[] questTier2 = new QuestEnum[] {QuestEnum.Bash2, QuestEnum.Kill2, QuestEnum.Interact2, QuestEnum.Rescue2};
	private static QuestEnum[] questTier3 = new QuestEnum[] {QuestEnum.Bash3, QuestEnum.Kill3, QuestEnum.Interact3, QuestEnum.Rescue3};
	
	/**
	 * Not set by the constructor, so it starts false until setForcedQuestObjective is called.
	 */
	protected boolean forcedQuestObjective;
	protected QuestEventEnum mainEvent;
	
	/**
	 * Enum constructor, run once per constant when the class initializes. The objective varargs
	 * may be empty, leaving the map empty.
	 */
	private QuestEnum(String title, String text, int numericReward, boolean victoryPoint,
			RankEnum rank, float lootCoefBonus, boolean needGenLoot, QuestEventEnum mainEvent, QuestObjective ...events) {
		this.text = text;
		this.title = title;
		this.numericReward = numericReward;
		this.loot = null;
		this.victoryPoint = victoryPoint;
		this.rank = rank;
		this.lootCoefBonus = lootCoefBonus;
		this.needGenLoot = needGenLoot;
		this.mainEvent = mainEvent;
		// Objectives are keyed by getId(), so two objectives returning the same id would leave
		// only the later one in the map.
		for(QuestObjective e : events)
			this.events.put(e.getId(), e);
	}
	
	/**
	 * Any value other than 2 or 3, including 0 or negatives, falls through to tier 1. The shared
	 * static array is returned itself, so writing into it changes what later calls receive.
	 */
	public static QuestEnum[] getQuestTier(int i) {
		switch (i) {
		case 1:
			return questTier1;
		case 2:
			return questTier2;
		case 3:
			return questTier3;
		default:
			return questTier1;
		}
	}

	/**
	 * Builds a fresh Quest from this constant on every call.
	 */
	public  Quest getQuestInstance() {  
		return new Quest(this);
	}
	
	/**
	 * Builds a kill quest with one to three objectives, each requiring kills of a random champion.
	 * The gold reward is summed from each objective's count and the champion's type ordinal, and
	 * loot is generated at once.
	 */
	public static Quest getRandomQuestInstance() {
		String history = "A lot of creatures are roaming in the temple." + System.lineSeparator()
			+ "[asker], you must destroy this threat !";
		// jME's FastMath.nextRandomInt includes both bounds, so this gives 1, 2 or 3 objectives.
		int nbEvent = FastMath.nextRandomInt(1, 3);
		int[] filter = new int[nbEvent];
		int randomGold = 0;
		LinkedHashMap<String,QuestObjective> randomEvents = new LinkedHashMap<>();
		for (int i = 0; i < nbEvent; i++) {
			NpcEnum n = NpcEnum.getRandomChampion(1);
			// Integer division shrinks the upper bound as the type ordinal grows: ordinal 0 gives
			// 3..20, ordinal 1 gives 3..10, ordinal 3 gives 3..5. The bound stays at least 3 only
			// while the ordinal is at most 5.
			int count = FastMath.nextRandomInt(3, 20/(n.getTypeEnum().ordinal()+1));
			QuestObjective event = new QuestObjective(n.name() + " destoyed", QuestEventEnum.dead, n, 0, count, null, true);
			randomEvents.put(event.getId(), event);
			// Each objective adds count*(2 + 4*ordinal). For example, ordinal 1 with count 7 adds
			// 14 + 28 = 42.
			randomGold += count*2 + n.getTypeEnum().ordinal()*count*4;
		}
		// Unlike the constants, whose loot stays null until set, random quests always get
		// ORANGE-rank loot generated with fixed arguments.
		AbstractItem randomLoot = AbstractItemManager.genLoot(RankEnum.ORANGE,1.0f, 10);
		// The history text, including its [asker] marker, is passed to Quest unchanged.
		return new Quest("Random kill task !",history, randomGold, randomLoot, randomEvents);
	}

	/**
	 * The result starts with a line separator and adds each objective's toString followed by a
	 * separator, in insertion order. An empty map gives only the leading separator.
	 */
	public String printMe() {
		String s = System.lineSeparator();
		for(QuestObjective e : this.events.values())
			s += e.toString() + System.lineSeparator();
		return s;
	}
	
	public QuestEventEnum getMainEvent() {
		return mainEvent;
	}
	
	public RankEnum getRankEnum() {
		return rank;
	}
	
	public float getLootCoefBonus() {
		return lootCoefBonus;
	}
	
	/**
	 * Returns the live map, not a copy, so adding or removing entries changes this constant's
	 * objectives for every later caller.
	 */
	public LinkedHashMap<String, QuestObjective> getEvents() {
		return events;
	}
	
	/**
	 * Goes through the positional lookup, so the same index rules and exceptions apply.
	 */
	public QuestEventEnum getQuestEventEnum(int index) {
		return this.getQuestEvent(index).getEvent();
	}
	
	/**
	 * The key array is built on every call. An index outside the objectives makes the array access
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public QuestObjective getQuestEvent(int index) {
		String key = (String) events.keySet().toArray()[index];
		return events.get(key);		
	}
	
	/**
	 * Returns null when no objective has this id.
	 */
	public QuestObjective getQuestEvent(String key) {
		return events.get(key);
	}

	public boolean isForcedQuestObjective() {
		return forcedQuestObjective;
	}

	/**
	 * The flag lives on the enum constant, so setting it affects every quest that reads this
	 * constant afterwards.
	 */
	public void setForcedQuestObjective(boolean forcedQuestObjective) {
		this.forcedQuestObjective = forcedQuestObjective;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public AbstractItem getLoot() {
		return loot;
	}

	public void setLoot(AbstractItem loot) {
		this.loot = loot;
	}

	public int getNumericReward() {
		return numericReward;
	}
	
	/**
	 * Changes the reward on the shared constant, which every later getQuestInstance call will see.
	 */
	public void setNumericReward(int numericReward) {
		this.numericReward = numericReward;
	}
	
	public boolean isVictoryPoint() {
		return victoryPoint;
	}
	
	public void setVictoryPoint(boolean victoryPoint) {
		this.victoryPoint = victoryPoint;
	}
	public boolean isNeedGenLoot() {
		return needGenLoot;
	}

	public void setNeedGenLoot(boolean needGenLoot) {
		this.needGenLoot = needGenLoot;
	}
}
