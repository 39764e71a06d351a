package Interaction;

import CustomListener.CustomStateEvent;
import CustomListener.ObservableObject;
import CustomListener.State;
import CustomListener.StateObserver;

import Entity.AbstractGameWorldObject;
import Entity.Entity_2;
import Entity.GameCharacter;
import Entity.Npc;
import Entity.QuestObjective;

import Enum.QuestEnum;
import Enum.QuestEventEnum;

import Item.AbstractItem;
import Item.QuestItem;

import Logger.LoggerManager;

import Main.Storage;

import Manager.GameManager;

import Requests.ActionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;

/**
 * Progress lives as named integer states in a StateObserver: one per objective id plus the
 * reserved done state. Updates arrive through java.util.Observer from the objectives' observables.
 */
public class Quest extends Interaction_2 implements Observer, StateObserver.ObserverUser<StateObserver<String>, String> {

  private String history = "not implemented yet !";// la description de la quete
  private AbstractItem loot = null; // si instancier c'est un item unique
  private int numReward = 0;// la récompense
  protected StateObserver<String> observer;
  protected String questEnumName; // passage dans Object de QuestEnum
  protected LinkedHashMap<String, QuestObjective> events; // le dico d'objectif d'une quete
  protected boolean completed;// si terminé ou pas
  protected boolean needLoot;// si le loot doit etre de classe personnalisé
  protected int tier;// le tier de la quete
  protected int guiIndex = 0;// index de la quete à utiliser si plusieurs objectifs de quetes
  protected ArrayList<QuestItem> questItemList = new ArrayList<QuestItem>(); // la liste des items de quete reçus par cette quete

  // constructeurs
  public Quest(QuestEnum questEnum) { // cas d'une quete instancié
    // questEnumName is overwritten after this() with the enum constant name, replacing the title
    // the delegated constructor stored.
    this(questEnum.getTitle(), questEnum.getText(), questEnum.getNumericReward(), questEnum.getLoot(), questEnum.getEvents());
    questEnumName = questEnum.name();
    this.needLoot = questEnum.isNeedGenLoot();
  }

  /**
   * Leaves observer and events null; only getAchievement tolerates a null observer.
   */
  public Quest(String questEnumName) {// ne pas utiliser
    this.questEnumName = questEnumName;
  }

  public Quest(String name, String history, int numReward, AbstractItem loot, LinkedHashMap<String, QuestObjective> events) {// cas d'une quete randomisé
    this.name = name; // name || the header text
    // Scaled once here, e.g. 50 at difficulty 3 gives 150; setNumReward stores its value unscaled.
    this.numReward = numReward * GameManager.GAME_DIFFICULTY;// le numReward est par difficulté aussi
    this.loot = loot;
    this.questEnumName = name;
    this.events = events;
    this.history = history;
    // Must exist before the createState calls below, which add to it and use name as owner, so
    // name is assigned first as well.
    this.observer = new StateObserver<String>(name); // on crée un nom d'observeur / et de quete
    for (QuestObjective e : events.values()) {
      createState(e.getId(), new State<Integer>(e.getId(), e.getStartValue())); // on crée tout les objectifs de quete
    }
    // done is not an objective, so isQuestFinished and getAchievement never look at it.
    createState(QuestEventEnum.done.name(), new State<Integer>(QuestEventEnum.done.name(), 0)); // on rajoute un état dit de complétion
  }

  @Override
  public Byte use(GameCharacter user, GameCharacter asker) {
    if (Storage.getNiftyManager() != null) {
      Storage.getNiftyManager().hudScreenController.quest(this, user.getLoc());
    }
    return 0;
  }

  @Override
  public <H> Byte use(H user, GameCharacter asker) {
    if (Storage.getNiftyManager() != null) {
      // The type check only runs when a Nifty manager exists; otherwise any user returns 0.
      if (user instanceof AbstractGameWorldObject) {
        Storage.getNiftyManager().hudScreenController.quest(this, ((AbstractGameWorldObject) user).getLoc());
      } else {
        throw new UnsupportedOperationException("Not supported yet.");// accept only AbstractGameWorldObject instances
      }
    }
    return 0;
  }

  public String adaptText(GameCharacter user, GameCharacter asker) {
    return super.adaptText(asker, history);
  }

  // méthode de l'oberseur, enregistre la quete auprès des observables de ses objectifs
  public final void iniObs(String name) {
    for (QuestObjective e : events.values()) { // on ajoute à l'observable les cas d'event et c'est tout
      // java.util.Observable ignores an observer already added, so calling this again does not
      // double the updates.
      e.getObj().getObservable().addObserver(this);
    }
  }

  // permet d'ajouter un nouvel état
  public final <H> void createState(String key, State<H> s) {
    s.setOwner(name);
    observer.addNewState(key, s);
  }

  public final <H> void createAllState(String[] questStates) {
  }

  public final <H> void createState(String key, H value) {
  }

  // gère les comportement liés aux mises à jour des états
  @Override
  public void update(Observable arg0, Object info) { // on à son propre systeme de mise à jour qui se base sur une liste de state/event
    if ((arg0 instanceof ObservableObject) && (info instanceof CustomStateEvent)) { // le cas de lancement de missions
      CustomStateEvent<?> event = (CustomStateEvent) info;
      tl("Quest.update() : recieved event : " + event);

      // Keys are enum name, underscore, event name, matching objective ids. Owners other than Npc
      // or QuestItem keep the empty key and normally end in the warning below.
      String key = "";
      if (event.getOwner() instanceof Npc) {
        Npc m = (Npc) (event.getOwner());
        key = m.getNpcEnum().name() + "_" + event.getName();
        // NPC events from another tier are dropped entirely.
        if (GameManager.getTierFromY(m) != this.getTier()) {
          return;
        }
      } else if (event.getOwner() instanceof QuestItem) {
        QuestItem m = (QuestItem) (event.getOwner());
        key = m.getQuestItemEnum().getName() + "_" + event.getName();
        // Recorded before the key check, so items whose event this quest does not handle are kept
        // too, and repeats are added again.
        questItemList.add(m); // si plusieurs éléments
      }

      if (getObserver().getState(key) != null) {
        int value = this.getCurrentValue(key);
        int maxValue = this.getEndValue(key);// on recupere la valeur cible de la quete
        // Only this check stops progress, so one event can overshoot: value 4, target 5, increment
        // 3 gives 7. The event's new info must be an Integer or the cast throws.
        if (value < maxValue) { // si l'objectif n'ai pas completé
          this.addValue(key, (Integer) event.getNewInfo());
          HashMap<String, QuestObjective> m = getEvents();
          tl(m.get(key).getText() + " " + this.getCurrentValue(key) + " / " + maxValue, Level.INFO, LoggerManager.LOG_COLOR.SYSTEM_COLOR.getColor());
          // done becomes 1 when the last unmet objective reaches its target; later events on
          // finished objectives are skipped by the check above.
          if (isQuestFinished()) {// si terminé, on ajoute 1
            setDone(1);// on rend done lvl 1
          }
        }
      } else {
        tl("Quest.update() : WARNING " + name + " does not handle event : " + event.getName());
      }
    }
  }

  public void reset() {
    // Objective states go back to their start values; done and any other state go back to 0.
    for (State<?> s : observer.getAllStates()) {
      observer.setValue(s.getName(), 0);
    }
    for (QuestObjective e : events.values()) {
      observer.setValue(e.getId(), e.getStartValue());
    }
    completed = false;
  }

  @Override
  public String toString() {
    return "" + getAchievement() + "%";
  }

  /**
   * @return the guiIndex
   */
  public int getGuiIndex() {
    return guiIndex;
  }

  /**
   * @param guiIndex the guiIndex to set
   */
  public void setGuiIndex(int guiIndex) {
    this.guiIndex = guiIndex;
  }

  /**
   * @return the tier
   */
  public int getTier() {
    return tier;
  }

  /**
   * @param tier the tier to set
   */
  public void setTier(int tier) {
    this.tier = tier;
  }

  /**
   * @return the needLoot
   */
  public boolean isNeedLoot() {
    return needLoot;
  }

  /**
   * @param needLoot the needLoot to set
   */
  public void setNeedLoot(boolean needLoot) {
    this.needLoot = needLoot;
  }

  /**
   * @return the history
   */
  public String getHistory() {
    return history;
  }

  /**
   * @param history the history to set
   */
  public void setHistory(String history) {
    this.history = history;
  }

  public AbstractItem getLoot() {
    return loot;
  }

  public int getNumReward() {
    return numReward;
  }

  /**
   * @param numReward the numReward to set
   */
  public void setNumReward(int numReward) {
    this.numReward = numReward;
  }

  public void setLoot(AbstractItem loot) {
    this.loot = loot;
    // Quest loot can be sold but not traded; a null loot throws here.
    loot.setCanBeSold(true);
    loot.setCanBeTraded(false);
  }

  public int getEndValue(String e) {
    return events.get(e).getEndValue();
  }

  public int getCurrentValue(String e) {
    return (Integer) getValue(e).getValue();
  }

  /**
   * Cette fonction permet de savoir si la quete est complete
   *
   * @return true ou false
   */
  protected boolean isQuestFinished() {
    for (QuestObjective e : events.values()) {
      State<?> s = observer.getState(e.getId());
      if (((Integer) s.getValue()) < e.getEndValue()) {
        return false;
      }
    }
    return true;
  }

  public void setOwner(Object ownerId) {
    // Replaces the owner set in createState on every state, done included.
    for (State<?> c : observer.getAllStates()) {
      c.setOwner(ownerId);
    }
  }

  @Override
  public StateObserver<String> getObserver() {
    return observer;
  }

  public State<?> getValue(String event) {
    return observer.getState(event); // on utilise ici la notion d'event
  }

  public void setValue(String event, Integer o) {
    observer.setValue(event, o);
  }

  public void addValue(String event, Integer o) { // on ajoute à la valeur actuelle selon event
    observer.setValue(event, (Integer) getValue(event).getValue() + o);
  }

  public void setDone(int value) {
    setValue(QuestEventEnum.done.name(), value); // on modifie l'état réservé done si il est déjà présent on le compte pas deux fois !
  }

  public boolean isDone() {
    // Only a value of exactly 1 counts as done.
    return ((Integer) getValue(QuestEventEnum.done.name()).getValue()) == 1;
  }

  /**
   * Mean of value/target over objectives, times 100, truncated: 3/6 and 1/1 give (0.5 + 1) / 2 =
   * 75. Overshoot can push it past 100; with no objectives 0/0 is NaN and the int cast yields 0.
   */
  public int getAchievement() {
    float res = 0;
    if (observer != null) {
      for (QuestObjective e : events.values()) {
        State<?> s = observer.getState(e.getId());
        float a = ((Integer) s.getValue());
        float b = e.getEndValue();
        res += (a / b);
      }
      return (int) ((res / (float) (events.size())) * 100);
    }
    return 0;
  }

  public String getQuestEnumName() {
    return questEnumName;
  }

  /**
   * @return the completed
   */
  public boolean isCompleted() {
    return completed;
  }

  /**
   * @param completed the completed to set
   */
  public void setCompleted(boolean completed) {
    this.completed = completed;
  }

  /**
   * Cette fonction permet de retourner l'objectif de la fin de la quete
   */
  public QuestObjective getFinalStepObjective() {
    for (QuestObjective e : events.values()) {
      if (e.isFinalStep()) {
        return e;
      }
    }
    return null;
  }

  public QuestObjective getLastQuestObjective() {
    // Relies on LinkedHashMap insertion order; with no objectives the index is -1 and throws.
    return getQuestObjective(events.size() - 1);
  }

  public QuestObjective getQuestObjective(int index) {
    // Index follows insertion order; out of range throws ArrayIndexOutOfBoundsException.
    return (QuestObjective) events.values().toArray()[index];
  }

  public HashMap<String, QuestObjective> getEvents() {
    return events;
  }

  public void setEvents(LinkedHashMap<String, QuestObjective> events) {
    this.events = events;
  }

  /**
   * @return the questItemList
   */
  public ArrayList<QuestItem> getQuestItemList() {
    return questItemList;
  }

  /**
   * @param questItemList the questItemList to set
   */
  public void setQuestItemList(ArrayList<QuestItem> questItemList) {
    this.questItemList = questItemList;
  }

  @Override
  public Byte use(Class<? extends Entity_2> user, GameCharacter asker) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void fireCD() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public Byte use(GameCharacter user, GameCharacter asker, ActionRequest ar) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

}
