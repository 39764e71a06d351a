/*
 * Keeps the mob and player teams and reacts when a character's HP changes. loadTeam must run
 * before add, remove or the team getters, because the map starts empty. add offers each character
 * to every team and subscribes to its HP state. On HP at or below zero, update removes a human's
 * id from the aggro of every mob in the mob team's friends, or drops a non-human from the mob
 * team.
 */
package Manager;

import CustomListener.CustomStateEvent;

import Entity.GameCharacter;
import Entity.Team;

import Enum.ObjectStateEnum;
import Enum.RealmEnum;

import Logger.LoggerManager;
import Logger.LoggerUser;

import de.lessvoid.nifty.tools.Color;

import java.util.EnumMap;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;

public class TeamManager  implements LoggerUser, Observer{
    /**
     * EnumMap iterates its teams in RealmEnum declaration order.
     */
    public final EnumMap<RealmEnum, Team> teamList = new EnumMap<RealmEnum, Team>(RealmEnum.class);
    
    public void loadTeam(){
        teamList.put(RealmEnum.MOB, new Team(RealmEnum.MOB));
        teamList.put(RealmEnum.PLAYER, new Team(RealmEnum.PLAYER));
    }
    
    public void add(GameCharacter o){
        for(Team t: teamList.values()){
            // The character is offered to every team, and which team keeps it is decided inside
            // Team.addGameCharacter.
            t.addGameCharacter(o);
        }
        o.getObserver().getState(ObjectStateEnum.HP).addObserver(this);

    }
    
    public void remove(GameCharacter o){
        for(Team t: teamList.values()){
            t.removeGameCharacter(o);
        }
        // Unsubscribing here stops a removed character's HP changes from reaching update.
        o.getObserver().getState(ObjectStateEnum.HP).deleteObserver(this);
    }
    
    public void printTeams(){
        for(Team t: teamList.values()){
            printTeam(t.getRealm());
        }
    }

    public void printTeam(RealmEnum realm){
        System.out.println("Team "+realm.name()+" : "+System.getProperty("line.separator")+teamList.get(realm).toString());
    }

    public void update(Observable observable, Object arg) {
        if(arg instanceof CustomStateEvent<?>){
            CustomStateEvent<?> event = (CustomStateEvent<?>) arg;
            GameCharacter character = (GameCharacter) event.getOwner();
            // Expects the event owner to be a GameCharacter and the new value a Float. A new HP of
            // 0 triggers the removal, while 0.5 is ignored.
            if ((Float )(event.getNewInfo()) <=0){
                if (character.isHuman()){
                    for(GameCharacter mob : getMobs().getFriends().values()){
                        mob.getAggroManager().removeAggro(character.getId());
                    }
                }else{
                    getMobs().removeGameCharacter(character);
                }
            }
        }
    }

    public Team getMobs(){
        return teamList.get(RealmEnum.MOB);
    }
    
    public Team getPlayers(){
        return teamList.get(RealmEnum.PLAYER);
    }

    /**
     * Retourne le groupe opposé à realm
     */
    public Team getReverseTeam(RealmEnum realm){
        // Any realm other than PLAYER, MOB included, yields the player team.
        if(realm.equals(RealmEnum.PLAYER))
            return getMobs();
        return getPlayers();
    }
    
    public Team getTeam(RealmEnum r){
        return teamList.get(r);
    }




    public void tlSys(Object o){
            System.out.println(o);
    }
    public void tl(Object o) {
        // Messages without a level are logged at FINEST.
        tl(o, Level.FINEST);
    }

    public void tl(Object o, Level lvl) {
        tl(o, lvl, LoggerManager.LOG_COLOR.DEFAULT_COLOR.getColor());
    }

    public void tl(Object o, Level lvl, Color color) {
        LoggerManager.tl(o, lvl, color);
        // Display CONFIG messages through the Nifty module
        if (lvl.equals(Level.CONFIG)) {
            if (NiftyManager.nMod != null) {
                NiftyManager.nMod.displayMsg(o);
            } else {
                // This logs at FINEST, not CONFIG, so the call does not return to this branch.
                tl("nmod == null");
            }
        }
    }

}
