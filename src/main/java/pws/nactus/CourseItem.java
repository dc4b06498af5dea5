package pws.nactus;

import java.io.Serializable;

import pws.nactus.dto.LibraryItemDTO;

/**
 * E-course structure: course > subjects > chapters > sub-chapters > study materials.
 * Only the leaf type is used by the app (StoreContentActivity reads the purchased content list as
 * StudyMaterialsItem); it carries the same data as {@link LibraryItemDTO}.
 */
public class CourseItem implements Serializable {

    public static class Subjects implements Serializable {

        public static class ChaptersItem implements Serializable {

            public static class SubChaptersItem implements Serializable {

                public static class StudyMaterialsItem extends LibraryItemDTO {
                }
            }
        }
    }
}
