/*
 * Groups skill data for the hunter, werewolf, guard, witch and seer roles in one object.
 */
package com.zalranor.detective.model.source.response

data class WolfSkills(val hunter: HunterSkillItemBase,
                      val werewolf: SkillItemBase,
                      val guard: SkillItemBase,
                      val witch: WitchSkillItemBase,
                      val seer: SeerSkillItemBase)
