/*
 * Extends ResultDTO with lists of filter options for medium, profession, subject, tuition place,
 * teaching style and student strengths, plus areas and tutor categories. Only getters exist, so
 * each list stays null unless it is assigned inside this class or by reflection.
 */
package pws.nactus.dto;

import java.util.ArrayList;

public class FilterDataDTO extends ResultDTO {

    private ArrayList<FilterOptionDTO> medium;
    private ArrayList<FilterOptionDTO> profession;
    private ArrayList<FilterOptionDTO> subject;
    private ArrayList<FilterOptionDTO> tuition_place;
    private ArrayList<FilterOptionDTO> teaching_style;
    private ArrayList<FilterOptionDTO> student_strengths;
    private ArrayList<AreaDTO> area;
    /**
     * Unlike the other fields, this one is package-private and capitalised, so classes in
     * pws.nactus.dto can assign it directly.
     */
    ArrayList<TutorCategoryDTO> Category;

    public ArrayList<AreaDTO> getArea() {
        return area;
    }

    public ArrayList<FilterOptionDTO> getSubject() {
        return subject;
    }

    public ArrayList<FilterOptionDTO> getTuition_place() {
        return tuition_place;
    }

    public ArrayList<FilterOptionDTO> getTeaching_style() {
        return teaching_style;
    }

    public ArrayList<FilterOptionDTO> getStudent_strengths() {
        return student_strengths;
    }

    public ArrayList<FilterOptionDTO> getMedium() {
        return medium;
    }

    public ArrayList<FilterOptionDTO> getProfession() {
        return profession;
    }

    public ArrayList<TutorCategoryDTO> getCategory() {
        return Category;
    }
}
