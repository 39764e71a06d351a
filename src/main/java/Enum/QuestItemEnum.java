/*
 * Quest items, each constant with a display name, a multi-line tooltip, a removedByQuest flag and
 * its own ObservableObject, named after the item. Each constant implements use with its own
 * checks, such as target, NPC type, distance, HP or cooldown. When the checks pass, it fires a
 * CustomStateEvent to the constant's observable, plays an FX and a sound, and may remove the item
 * from the user's slot, send network requests or create loot. When a check fails, it logs a
 * message through LoggerManager.tl instead. Primus_Remains defers its work through
 * Storage.app.enqueue, while the others act inside use itself.
 */
package Enum;

import CustomListener.CustomStateEvent;
import CustomListener.ObservableObject;

import Entity.GameCharacter;

import Item.QuestItem;

import Logger.LoggerManager;

import Main.Storage;

import Manager.GameManager;

import Requests.ActionRequest;
import Requests.MessageRequest;

import Tools.Tools_2;

import com.jme3.scene.Spatial;

import java.util.concurrent.Callable;
import java.util.logging.Level;

public enum QuestItemEnum implements ObservableObject.ObservableObjectUser {
    
    /**
     * Built with the two-argument constructor, so removedByQuest is true.
     */
    Sword_of_Justice("Sword of Justice", "A gift from Mzenar, king of Hâ-Dys,"+System.getProperty("line.separator")
            +" to the High Priest Haniel "+System.getProperty("line.separator")
            +"for having exorcised his only daughter Soanma."+System.getProperty("line.separator")+System.getProperty("line.separator")
            +"Bring it back to Fort Merals. "+System.getProperty("line.separator")
            +"The Intendant will certainly be interested by this unique weapon."){

        @Override
        public void use(QuestItem questItem,GameCharacter user ,GameCharacter target, Object... param) {
        }
    },
    Primus_Remains("Primus Remains","Remains of the famous Primus Paladin Heocle, "+System.getProperty("line.separator") +"who fell at the gates of Rhianon during the siege of the northmen."+System.getProperty("line.separator")+System.getProperty("line.separator") +
            "Go to the entrance of the crypts and place the remains "+System.getProperty("line.separator") +"to the feet of his eternal glory to celebrate his memory.") {
        @Override
        public void use(QuestItem questItem, GameCharacter user, GameCharacter target, Object... param) {
            
            // Final copies let the anonymous Callable below capture the arguments.
            final QuestItem fquestItem=questItem;
            final GameCharacter fuser           =user;
            
            // The lookup, event, FX and removal all run inside this Callable, so use returns
            // before any of them happen.
            Storage.app.enqueue(new Callable() {
                @Override
                public Object call() throws Exception {
                    
                    // find the crypt to place the remains.
                    Spatial spot=fuser.getModel().getParent().getChild("QUESTLOC_Primus_Remains");
                    
                    if (spot!=null){
                        
                        // The cast truncates, so a range of 9.8 becomes 9 and still passes the
                        // check below.
                        int dist=(int)fuser.getRange(spot.getWorldTranslation());// distance to the spot
                        
                        // Under 10 the item is placed; from 10 to 299 the player is told the
                        // distance; at 300 or more, only that they are far.
                        if(dist<10){
                            
                            // activate quest
                            fireEventNotify(new CustomStateEvent(QuestEventEnum.interact.name(), fquestItem, 0, 1, fquestItem.getSlotIndex(),null));
                            Storage.getWorldManager().runSafeFX("QuestEvent", Storage.getWorldManager().getWorldNode(), spot.getWorldTranslation());

                            Storage.getSoundsManager().playSoundFromList("item_unEquip");
                            
                            // remove objet from inventory.
                            fuser.getItemManager().remove(fquestItem.getSlotIndex());

                        }
                        else{
                            if (dist<300)LoggerManager.tl("You are close... but not enough. ("+dist+"m)", Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                            else LoggerManager.tl("You seems to be far away from the place you are looking for...", Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                        }

                    }else{
                        LoggerManager.tl("You seems to be far away from the place you are looking for...", Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                    }             
                    
                    // The Callable's result is not used, so null is returned.
                    return null;
                }
            });            
            
            
        }
    },
    /**
     * The only constant built with false, so removedByQuest is false for it.
     */
    Ancient_parchment("Ancient parchment","Words on this paper seems to be an"+System.getProperty("line.separator")+" old and forgotten language."+System.getProperty("line.separator")+System.getProperty("line.separator")
            +"Read the parchment in front of a weakened Dark Golem "+System.getProperty("line.separator")+"to steal a fragment of its power.",false) {

        @Override
        public void use(QuestItem questItem, GameCharacter user, GameCharacter target, Object... param) {
            
            // Checks run in order (target present, alive, a Dark_Golem, HP at or below 0.5f), and
            // each failure logs its own message.
            if (target!=null){
                if(target.isAlive()){
                    if (target.getNpcEnum().equals(NpcEnum.Dark_Golem)){
                        
                        if (target.getPercentHp()<=0.5f){
                        
                            fireEventNotify(new CustomStateEvent(QuestEventEnum.rescue.name(),questItem,0,1,questItem.getSlotIndex(),null));

                            MessageRequest r= new MessageRequest();
                            // The ordinal depends on QuestEnum's declaration order, so reordering
                            // QuestEnum changes the number sent. Shard_of_Power sends the same
                            // ordinal with "1 1" instead of "0 1".
                            r.setMsg("/sharedQuestEvent "+QuestEnum.Kill3.ordinal()+" "+"0"+" "+"1");
                            Storage.getNetWorkManager().sendRequest(r);

                            Storage.getWorldManager().runSafeFX("QuestEvent", Storage.getWorldManager().getWorldNode(), target.getLoc());

                            Storage.getSoundsManager().playSoundFromList("item_unEquip");

                            // remove objet from inventory.
                            user.getItemManager().remove(questItem.getSlotIndex());

                            // loot
                            QuestItem loot=new QuestItem(Shard_of_Power);
                            
                            // Fullness is checked after the parchment's slot was freed. A full
                            // inventory drops the shard in a loot bag at the target's location,
                            // and otherwise it is added directly.
                            if(user.getItemManager().isFull()){
                                GameManager.mod.lootBagProcess(target.getLoc(), loot);
                            }else{
                                GameManager.mod.addLootProcess(loot);
                            }
                            
                        }else{
                            LoggerManager.tl("The Golem must be close to death to do that !", Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                        }
                        
                    }else{
                        // getName() here returns this constant's name, "Ancient parchment".
                        LoggerManager.tl(getName()+" can only be used on a Dark Golem !", Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                    }
                }else{
                    LoggerManager.tl("Your target is already dead !", Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                }
            }else{
                LoggerManager.tl("You need a target !", Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
            }
            

        }
    },
    
    The_Seal_of_Enaren("The Seal of Enaren","Represents the snake of the god Nerhacte."+System.getProperty("line.separator")
            +"Bring it back to Fort Merals."+System.getProperty("line.separator")
            +"The priests will certainly know how to use his power."+System.getProperty("line.separator")+System.getProperty("line.separator")
            +"Can be used to recieved the Power of Enaren. (Cd 20s).") {

                // Enum constants are single instances, so this cooldown is shared by every Seal
                // item and every user in the process. It starts at 0, so the first use always
                // passes.
                long timeStamp=0;
                
        @Override
        public void use(QuestItem questItem, GameCharacter user, GameCharacter target, Object... param) {
            
            if (System.currentTimeMillis()>timeStamp){
                // APPEASEMENT !!! (CoolDown 20s)
                ActionRequest r= new ActionRequest();
                // The request targets the user, at the user's own location.
                r.setWith(user, SkillEnum.Appeasement,new int[][]{{user.getId(),0,-1,0}} ,user.getLoc());
                r.setRequestFightStatus(ActionRequest.FightStatus.Fire);
                r.setActionAnimId(0);
                r.setActionFromSkillEnum(true);
                // Negative quarter of max HP, truncated toward zero: maxHp 401 gives -100.25,
                // which becomes -100.
                r.setCustomPower((int)(user.getMaxHp()*-0.25f)); // (25% Hp)

                // sending skill request !
                Storage.getNetWorkManager().sendRequest(r);
                
                // The cooldown is set only after the request is sent, 20000 ms from now.
                timeStamp= System.currentTimeMillis()+20000; // cd 20s
            }else{
                // on Cooldown
                String left=Tools_2.fCut((timeStamp-System.currentTimeMillis())/1000f);
                // The remaining time is in seconds: 12345 ms left gives 12.345 before fCut formats
                // it.
                LoggerManager.tl("The power of Enaren is not fully restored ! ("+left+"s left)", Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
            }
        }
    },
    /**
     * Two-argument constructor, so removedByQuest is true. This is the item Ancient_parchment
     * creates as loot.
     */
    Shard_of_Power("Shard of Power","A shard of pure power. "+System.getProperty("line.separator")
            +"It looks frozen but his surface is burning..."){

        @Override
        public void use(QuestItem questItem, GameCharacter user, GameCharacter target, Object... param) {
            if (target!=null){
                if(target.isAlive()){
                    if (target.getNpcEnum().equals(NpcEnum.Crystal)){

                        // Truncated like Primus_Remains: the shard is used only when the range is
                        // below 10.
                        int dist=(int)user.getRange(target.getLoc());// distance to the target
                        
                        if(dist<10){

                            fireEventNotify(new CustomStateEvent(QuestEventEnum.interact.name(),questItem,0,1,questItem.getSlotIndex(),null));

                            MessageRequest r= new MessageRequest();
                            r.setMsg("/sharedQuestEvent "+QuestEnum.Kill3.ordinal()+" "+"1"+" "+"1");
                            Storage.getNetWorkManager().sendRequest(r);

                            Storage.getWorldManager().runSafeFX("QuestEvent", Storage.getWorldManager().getWorldNode(), target.getLoc());

                            Storage.getSoundsManager().playSoundFromList("item_unEquip");

                            // remove objet from inventory.
                            user.getItemManager().remove(questItem.getSlotIndex());
                            
                            // Sent last, after the quest event and the item's removal.
                            Storage.getNetWorkManager().sendRequest(new MessageRequest("/startAvatar"));
                            
                        }else{
                            LoggerManager.tl("You seems to be too far away...", Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                        }
                        
                    }else{
                        LoggerManager.tl("The Shard of Power can only be used on The Crystal !", Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                    }
                }else{
                    LoggerManager.tl("Your target is already dead !", Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
                }
            }else{
                LoggerManager.tl("You need a target !", Level.INFO,LoggerManager.LOG_COLOR.ERROR_COLOR.getColor());
            }
        }
    
    };
    
    
    
    /**
     * One per constant, created from the item name; every event from use goes through it.
     */
    protected final ObservableObject observable;
    protected final String name,tooltip;
    protected final boolean removedByQuest;
    
    /**
     * Each constant gets a fresh observable here, so listeners on one item do not receive another
     * item's events.
     */
    private QuestItemEnum(String name, String toolTip,boolean removedByQuest) {
        observable= new ObservableObject(name);
        this.name=name;
        tooltip=toolTip;
        this.removedByQuest=removedByQuest;
    }
    
    /**
     * Defaults removedByQuest to true.
     */
    private QuestItemEnum(String name,String toolTip ) {
        this(name,toolTip,true);
    }
    
    /**
     * Each constant supplies its own body. param is not read by any of them.
     */
    public abstract void use(QuestItem questItem,GameCharacter user ,GameCharacter target, Object... param);

    /** Whether the item is removed by the quest */
    public boolean isRemovedByQuest() {
        return removedByQuest;
    }

    public String getTooltip() {
        return tooltip;
    }
    
    public String getName(){
        return name;
    }
   
    /**
     * Fire event to all listeners.
     * @param event 
     */
    @Override
    public void fireEventNotify(Object event) {
        // Forwards to this constant's observable, so only its listeners are notified.
        observable.fire(event);
    }

    @Override
    public ObservableObject getObservable() {
        // Returns the same observable that fireEventNotify fires on.
        return observable;
    }
    
}
